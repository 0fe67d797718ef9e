package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine body run in a view model's scope; caseId picks it. Case 4: tells the detail host
 * that the page counted a read (the counters the host's review prompt reads). It never suspends.
 */
public final class ResetArchiveAction implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final MangaDetailHostViewModel viewModel;
    private final int caseId;

    public ResetArchiveAction(MangaDetailHostViewModel viewModel, Continuation<?> completion, int caseId) {
        this.viewModel = viewModel;
        this.caseId = caseId;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        if (caseId != 4) {
            throw new IllegalArgumentException("Unknown case " + caseId);
        }
        viewModel.countRead();
        return Unit.INSTANCE;
    }
}
