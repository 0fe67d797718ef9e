/*
 * Walks the items in order and asks the handler to emit a primary or secondary entry to the sink
 * at each item's index, chosen by its ordinal; ordinal 0 is skipped but still counted.
 */
package unnamed

class ItemDispatcher(
    private val items: Array<ItemType>,
    private val handler: ItemHandler,
    private val sink: ItemSink
) : suspend (zp3) -> Unit {
    override suspend fun invoke(scope: zp3) {
        var index = 0
        for (item in items) {
            val next = index + 1
            when (item.ordinal) {
                0 -> {}
                1 -> handler.emitPrimary(sink, index)
                2 -> handler.emitSecondary(sink, index)
                else -> throw rd0(0)
            }
            index = next
        }
    }
}
