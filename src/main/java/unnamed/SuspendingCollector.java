/*
 * Channel-flow operator that keeps a suspending transform. When create changes the context,
 * capacity or overflow strategy, it rebuilds itself with the same transform and upstream.
 */
package unnamed;

public final class SuspendingCollector extends FlowOperatorBase {
    public final SuspendLambdaBase transform;

    public SuspendingCollector(TernaryFunction transform, FlowSource source, ExecutionContext context, int capacity, OverflowStrategy overflow) {
        super(source, context, capacity, overflow);
        this.transform = (SuspendLambdaBase)transform;
    }

    @Override
    public final ChannelFlowBase create(ExecutionContext context, int capacity, OverflowStrategy overflow) {
        return new SuspendingCollector((TernaryFunction)this.transform, upstream, context, capacity, overflow);
    }

    @Override
    public final Object collect(ValueCollector collector, SuspendContinuation continuation) {
        // Collection runs in a scope built around this operator and the collector. A suspended
        // result is passed up; otherwise completion returns Unit.
        Object result = CoroutineScopeHelper.runInScope(new ScopedCollectBlock(this, collector, null), continuation);
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }
}
