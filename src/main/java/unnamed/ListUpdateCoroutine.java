/*
 * Suspend lambda that hands a list of items to a settings view model's handler as one ItemsUpdate.
 * Both kinds behave the same. create copies the captured view model and list into a fresh instance
 * bound to the given continuation. invoke runs that copy straight through invokeSuspend with the
 * unit value, and invokeSuspend posts the update and returns unit without suspending.
 */
package unnamed;

import java.util.ArrayList;

public final class ListUpdateCoroutine extends SuspendLambdaBase implements CoroutineFunction {
    public final ArrayList items;
    public final SettingsViewModel viewModel;
    public final int kind;

    public ListUpdateCoroutine(SettingsViewModel viewModel, ArrayList items, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.viewModel = viewModel;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Any kind other than 0 produces a kind 1 copy, so every later switch on the copy takes
        // the same branch as the original.
        switch (this.kind) {
            case 0:
                ListUpdateCoroutine listUpdateCoroutine = new ListUpdateCoroutine(viewModel, items, continuation, 0);
                return listUpdateCoroutine;

            default:
                ListUpdateCoroutine listUpdateCoroutine2 = new ListUpdateCoroutine(viewModel, items, continuation, 1);
                return listUpdateCoroutine2;
        }
    }

    @Override
    public final Object invoke(Object value, Object value2) {
        switch (this.kind) {
            case 0:
                Object implUnit;
                // A new instance is made per call, so each invocation gets its own continuation
                // while sharing the same list reference.
                ListUpdateCoroutine listUpdateCoroutine = (ListUpdateCoroutine) create(value, (Continuation) value2);
                implUnit = UnitValue.INSTANCE;
                listUpdateCoroutine.invokeSuspend(implUnit);
                return implUnit;

            default:
                Object implUnit2;
                ListUpdateCoroutine listUpdateCoroutine2 = (ListUpdateCoroutine) create(value, (Continuation) value2);
                implUnit2 = UnitValue.INSTANCE;
                listUpdateCoroutine2.invokeSuspend(implUnit2);
                return implUnit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object unit;
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        switch (this.kind) {
            case 0:
                // Rethrows when the resumed value carries a failure, so a failed resume never
                // posts an update.
                ResultKt.throwOnFailure(obj);

                SettingsViewModel settingsViewModel = this.viewModel;
                ArrayList arrayList = this.items;
                LiveDataBridge.MainHandler mainHandler = settingsViewModel.liveData;
                ItemsUpdate state = new ItemsUpdate(arrayList);
                unit = UnitValue.INSTANCE;
                // The list reference is passed into the update as it is, so later changes to that
                // list are visible to whoever handles the update.
                mainHandler.post(state);
                return unit;

            default:
                ResultKt.throwOnFailure(obj);

                SettingsViewModel settingsViewModel2 = this.viewModel;
                ArrayList arrayList2 = this.items;
                LiveDataBridge.MainHandler mainHandler2 = settingsViewModel2.liveData;
                ItemsUpdate state2 = new ItemsUpdate(arrayList2);
                unit = UnitValue.INSTANCE;
                mainHandler2.post(state2);
                return unit;
        }
    }
}
