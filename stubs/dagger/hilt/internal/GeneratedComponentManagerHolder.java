/* Stand-in for Hilt's GeneratedComponentManagerHolder (Hilt is not served here). */
package dagger.hilt.internal;

public interface GeneratedComponentManagerHolder extends GeneratedComponentManager<Object> {
    GeneratedComponentManager<?> componentManager();
}
