// Cases of unnamed/NavigationHandler.java kept out of the build: 0, 1, 3 and 4 are
// kotlinx-coroutines internals merged into that class that no app code constructs.

            case 0:
                ResultHolder resultHolder = (ResultHolder) this.target;
                /**
                 * The value is stored before the throw, so code that catches SuspendSignal can
                 * read it from resultHolder. Nothing after this line in the case runs.
                 */
                resultHolder.result = v;
                // Nothing is returned. The value is left in resultHolder, and the throw, which
                // carries this handler, ends the call.
                throw new SuspendSignal(this);
            case 1:
                /**
                 * The target must be a CoroutineOwner; any other target type throws
                 * ClassCastException before withContext is called.
                 */
                CoroutineOwner coroutineOwner = (CoroutineOwner) this.target;
                /**
                 * The block gets both the owner and the incoming value and runs in the owner's own
                 * context. continuation is passed on so the call can resume there.
                 */
                Object withContext = CoroutineUtils.withContext(coroutineOwner.context, new OwnerBlock(coroutineOwner, v, null), continuation);
                // Any result other than the suspension marker becomes Unit. The marker passes
                // through so the caller can suspend.
                if (withContext != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    withContext = UnitValue.INSTANCE;
                }
                return withContext == CoroutineSingletons.COROUTINE_SUSPENDED ? withContext : UnitValue.INSTANCE;
            case 3:
                /**
                 * The cast comes before the comparison, so a value that is not an Action throws
                 * ClassCastException rather than reaching the final throw.
                 */
                Action action = (Action) v;
                // Only Action.DEFAULT is accepted. Any other action throws.
                if (Intrinsics.areEqual(action, Action.DEFAULT)) {
                    DispatcherRef defaultDispatcher = MainDispatchers.DEFAULT;

                    // LoadBlock runs on DispatcherHolder.dispatcher. If it suspends, the marker is
                    // returned; otherwise the result is Unit.
                    Object object = CoroutineUtils.withContext(DispatcherHolder.dispatcher, new LoadBlock((ViewModelHolder) this.target, null, 0), continuation);
                    // continuation is handed to withContext, so a suspended call resumes through
                    // it.
                    if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return object;
                    }

                    return UnitValue.INSTANCE;
                }

                /**
                 * This is reached by any action other than Action.DEFAULT, including null, since
                 * Intrinsics.areEqual compares with equals and accepts null on either side.
                 */
                throw new UnexpectedBranchException(0);
            case 4:
                /**
                 * Both casts run before the set, so a wrong type on either side throws and the
                 * stored pending result stays unchanged.
                 */
                PendingResult pendingResult = (PendingResult) v;
                PendingHolder pendingHolder = (PendingHolder) this.target;
                // Overwrites any earlier pending result, so only the latest is kept.
                pendingHolder.pending.set(pendingResult);
                /**
                 * Unit is returned whether or not a pending result was already stored.
                 */
                return UnitValue.INSTANCE;
