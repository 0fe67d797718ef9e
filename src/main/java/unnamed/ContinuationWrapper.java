/*
 * A continuation used when restartFlowTransformerType suspends; resuming it stores the result and
 * calls that method again with this object.
 */
package unnamed;

public final class ContinuationWrapper extends SuspendContinuationBase {
    public SuspendTransformer savedOwner;
    public Object savedValue;
    public Object result;
    public int label;
    public final SuspendTransformer this$0;

    public ContinuationWrapper(final SuspendTransformer crt, final CoroutineContinuation continuation) {
        super(continuation);
        this.this$0 = crt;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit of label while keeping its other bits, before re-entering.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.restartFlowTransformerType(null, this);
    }
}
