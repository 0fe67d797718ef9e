/*
 * Adapts a function to a LiveData Observer by calling it with each new value and dropping its
 * result.
 */
package unnamed

import androidx.lifecycle.Observer

/** An Observer that hands each value to a function. */
class ObserverAdapter(private val function: Function1<Any?, Any?>, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
