package unnamed

import kotlinx.coroutines.CoroutineScope

// Wraps a scope block so that it runs on the scope it is invoked with.
fun wrapScopeBlock(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
  block()
}

// Wraps a block so that it runs with the captured value and returns its result.
fun <T> bindBlockValue(block: suspend (T) -> Any?, value: T): suspend CoroutineScope.() -> Any? = {
  block(value)
}
