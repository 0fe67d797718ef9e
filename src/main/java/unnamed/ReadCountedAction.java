/*
 * A coroutine body that forwards to MangaDetailHostViewModel.countRead. Only kind 4 is handled:
 * another kind still constructs but throws IllegalArgumentException when the coroutine runs.
 * invoke returns Unit directly, so the coroutine completes on its first step.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine body run in the detail host's view model scope (kind 4): tells the host that the
 * page counted a read (the counters the host's review prompt reads). It never suspends.
 */
public final class ReadCountedAction implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final MangaDetailHostViewModel viewModel;
    private final int kind;

    public ReadCountedAction(MangaDetailHostViewModel viewModel, Continuation<?> completion, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        if (kind != 4) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        viewModel.countRead();
        return Unit.INSTANCE;
    }
}
