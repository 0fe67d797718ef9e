package unnamed;

/** Marks the container that injects VizApp. */
public interface VizAppInjector {
}
