/*
 * A continuation for emitFlowTypes: resuming it saves the result, sets the sign bit of label and
 * calls emitFlowTypes again with this object.
 */
package unnamed;

public final class SuspendContinuationWrapper extends SuspendContinuationBase {
    public Object result;
    public int label;
    public final FlowEmitter owner;

    public SuspendContinuationWrapper(final FlowEmitter owner, final CoroutineContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emitFlowTypes(null, this);
    }
}
