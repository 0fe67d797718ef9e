/*
 * Builds the container lazily on the first generatedComponent call. Kotlin's lazy locks by
 * default, so racing first calls still make only one container.
 */
package unnamed

import dagger.hilt.internal.GeneratedComponentManager

/** Creates the app's container on first use and hands out that one container afterwards. */
class ComponentManager(componentCreator: () -> Any) : GeneratedComponentManager<Any> {

    private val component: Any by lazy(componentCreator)

    override fun generatedComponent(): Any = component
}
