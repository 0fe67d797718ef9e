package unnamed

import androidx.lifecycle.Observer

/** An Observer that hands each value to a function (caseId tells the call sites apart). */
class ObserverAdapter(private val function: Function1<Any?, Any?>, private val caseId: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
