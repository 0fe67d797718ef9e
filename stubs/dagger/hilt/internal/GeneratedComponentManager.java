/* Stand-in for Hilt's GeneratedComponentManager (Hilt is not served and its code generator does not run here). */
package dagger.hilt.internal;

public interface GeneratedComponentManager<T> {
    T generatedComponent();
}
