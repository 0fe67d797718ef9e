/*
 * hashStep is meant to be chained. Starting from 0 with prime 31 and value a, it returns
 * a.hashCode() × 31, which is then passed as hash to the next call.
 */
package unnamed

/** The steps of a data class's hashCode and toString. */
object FormatHelpers {
    /** Adds value's hash to the running hash, then multiplies for the next field. */
    @JvmStatic
    fun hashStep(hash: Int, prime: Int, value: String): Int = (hash + value.hashCode()) * prime

    /**
     * A null b or d is appended as the text null, as StringBuilder.append does with a null String.
     */
    @JvmStatic
    fun newBuilder(a: String, b: String?, c: String, d: String?, e: String): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun appendAll(builder: StringBuilder, a: String?, b: String, c: String?, d: String) {
        builder.append(a).append(b).append(c).append(d)
    }
}
