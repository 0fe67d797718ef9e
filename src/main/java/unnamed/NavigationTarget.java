/*
 * Navigation item with mutable destination and title; describe prints both, and accept passes this
 * object to the visitor.
 */
package unnamed;

public final class NavigationTarget extends NavigationItem {
    public String destination;
    public String title;

    @Override
    public final String describe() {
        return "destination=" + this.destination + ", title=" + this.title;
    }

    @Override
    public final void accept(NavigationVisitor visitor) {
        visitor.visit(this);
    }
}
