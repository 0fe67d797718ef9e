/*
 * Interface that combines the view and state components and adds enabled, active and hidden flags.
 */
package unnamed;

public interface ViewState extends ViewComponent, StateComponent {

    boolean isEnabled();

    boolean isActive();

    boolean isHidden();

    DisplayInfo getDisplay();

    @Override
    ViewNode getViewNode();
}
