/*
 * One-method callback that receives the picked volume tile as an untyped item.
 */
package unnamed

/** Takes a volume tile the user picked. */
fun interface CoroutineFunction {
    fun invoke(item: Any)
}
