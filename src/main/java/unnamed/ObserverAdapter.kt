package unnamed

import androidx.lifecycle.Observer

/** A LiveData observer that hands each value to a function; kind tells the call sites apart. */
class ObserverAdapter(private val function: (Any?) -> Any?, private val kind: Int) : Observer<Any?> {

    constructor(function: (Any?) -> Any?) : this(function, 0)

    override fun onChanged(value: Any?) {
        function(value)
    }
}
