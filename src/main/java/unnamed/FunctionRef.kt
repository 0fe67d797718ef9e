/*
 * A Kotlin function reference with three parameters whose invoke dispatches on caseId. The other
 * constructor arguments go to FunctionReferenceImpl as the reference's metadata. HolderAdapter's
 * viewHolderFactory has this same three-parameter shape.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A three-argument function reference that stands for several bound methods; caseId picks the
 * method and receiver is cast to its owner. Case 7: the series page's createViewHolder.
 */
class FunctionRef(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
    @JvmField val caseId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?, Any?, Any?) -> Any? {

    override fun invoke(param1: Any?, param2: Any?, param3: Any?): Any? = when (caseId) {
        // The arguments are cast to createViewHolder's parameter types, so a wrong type throws
        // ClassCastException. Any caseId other than 7 throws IllegalArgumentException.
        7 -> (boundReceiver as SeriesViewLiveDataActivity).createViewHolder(param1 as LayoutInflater, param2 as ViewGroup, param3 as Int)
        else -> throw IllegalArgumentException("Unknown case $caseId")
    }
}
