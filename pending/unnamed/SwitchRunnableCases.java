// Cases of unnamed/SwitchRunnable.java kept out of the build until the program constructs them
// (library internals: document-store migrations, side sheets, text fields, the consent SDK's
// screens; and the screens of other versions). They belong inside SwitchRunnable.run()'s switch.

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlator.android.vizmangalib.VizApp;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.services.DeleteManga;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

            case 0:
                GcContext gcContext = (GcContext) task;
                /**
                 * SwitchCallable in mode 14 carries the runner and config. runLabeled runs it
                 * under the label and returns its value, which is cast to GcResult.
                 */
                GcResult result = (GcResult) ((TaskRunner) gcContext.runner).store.runLabeled("Collect garbage", new SwitchCallable(14, (TaskRunner) gcContext.runner, (GcConfig) gcContext.config));
                /**
                 * hasRun is set only after runLabeled returns, so an exception during collection
                 * leaves it unchanged and skips the rescheduling below.
                 */
                gcContext.hasRun = true;
                ((Scheduler) gcContext.scheduler).schedule(TaskType.GARBAGE_COLLECTION, GcConfig.delayMs, new SwitchRunnable(gcContext, 0));
                return;
            case 1:
                MaterialButton.a((MaterialButton) task);
                return;
            case 2:
                ConnectionTimer connectionTimer = (ConnectionTimer) task;
                /**
                 * Cleared before the check, so the timer no longer counts as scheduled even if
                 * verify throws.
                 */
                connectionTimer.timeoutTask = null;
                // This runs only while state is 1; leaving that state must cancel the timer before
                // it fires.
                Checks.verify(connectionTimer.state == 1, "Timer should be canceled if we transitioned to a different state.");
                // The reported timeout is fixed at 10 seconds.
                connectionTimer.report(String.format(Locale.ENGLISH, "Backend didn't respond within %d seconds\n", 10));
                /**
                 * The state changes only after the timeout has been reported.
                 */
                connectionTimer.setState(3);
                return;
            case 3:
                LifecycleTracker lifecycleTracker = (LifecycleTracker) task;
                pr2 lifecycleRegistry = lifecycleTracker.registry;
                /**
                 * Both counts are read from the tracker at the moment this runs, not when it was
                 * posted.
                 */
                int resumedCount = lifecycleTracker.resumedCount;
                // Pause is handled only when nothing is resumed; stop additionally needs
                // pauseSent, so stop never comes before pause.
                if (resumedCount == 0) {
                    // The flag is set before the event is dispatched, so the stop check below sees
                    // it on the same run.
                    lifecycleTracker.pauseSent = true;
                    lifecycleRegistry.d(LifecycleEvent.ON_PAUSE);
                }
                /**
                 * If anything is still started, or pause was never sent, the case ends with
                 * stopSent unchanged.
                 */
                if (lifecycleTracker.startedCount == 0 && lifecycleTracker.pauseSent) {
                    lifecycleRegistry.d(LifecycleEvent.ON_STOP);
                    lifecycleTracker.stopSent = true;
                    return;
                }
                return;
            case 4:
                ((DeferredAction) task).perform();
                return;
            case 5:
                /**
                 * The work is submitted to the worker's executor instead of running on the calling
                 * thread. WorkerTask in mode 6 receives the worker.
                 */
                Worker worker = ((TaskOwner) task).worker;
                worker.executor.submit(new WorkerTask(worker, 6));
                return;
            case 6:
                StateFlowHolder stateFlowHolder = (StateFlowHolder) task;
                int observerCount = stateFlowHolder.observerCount;
                /**
                 * The count is read before compareAndSet. An observer added between the read and
                 * the swap is not seen by this run.
                 */
                boolean hasObservers = observerCount > 0;
                // compareAndSet lets only the first call start; if there are no observers then,
                // the flag is still set and this path never launches later.
                if (stateFlowHolder.started.compareAndSet(false, true) && hasObservers) {
                    // StateFlowTask runs in the owner's scope with the holder's context and gets
                    // the holder.
                    CoroutineHelpers.launch(stateFlowHolder.scopeOwner.getScope(), stateFlowHolder.context, null, new StateFlowTask(stateFlowHolder, null, 0), 2);
                    return;
                }
                return;
            case 7:
                StorageHolder storageHolder = (StorageHolder) task;
                // A one-element array lets the row callback set the flag, since a callback cannot
                // assign a local variable.
                Boolean[] migrationPending = {Boolean.FALSE};
                SqliteStorage storage = (SqliteStorage) storageHolder.storage;
                /**
                 * MigrationRowCallback in mode 1 is called once per row of data_migrations and may
                 * set the shared flag. If the table has no rows, the flag stays false and the case
                 * ends.
                 */
                storage.query("SELECT migration_name FROM data_migrations").forEachRow(new MigrationRowCallback(migrationPending, 1));
                if (migrationPending[0].booleanValue()) {
                    // DISTINCT in the query and the set both keep one entry per uid, so each user
                    // is rebuilt only once.
                    HashSet hashSet = new HashSet();
                    Cursor cursor = storage.query("SELECT DISTINCT uid FROM mutation_queues").open();
                    // On failure the cursor is closed and any close error is attached as
                    // suppressed, so the original exception is rethrown.
                    try {
                        while (cursor.moveToNext()) {
                            hashSet.add(cursor.getString(0));
                        }
                    } catch (Throwable e) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable suppressed) {
                                e.addSuppressed(suppressed);
                            }
                        }
                        throw e;
                    }
                    // On the normal path the cursor is closed here, after every uid has been read
                    // and before any rebuild starts.
                    cursor.close();
                    DocumentReader reader = storage.reader;
                    Iterator<String> it = hashSet.iterator();
                    while (it.hasNext()) {
                        // A user is built from each uid. The queue, scheduler and index are all
                        // looked up for that same user.
                        User user = new User(it.next());
                        MutationQueue queue = storage.mutationQueue(user, storage.indexFor(user));
                        HashSet hashSet2 = new HashSet();
                        // Keys from every batch of this user's queue, duplicates removed, decide
                        // which documents are rebuilt.
                        for (MutationBatch batch : (ArrayList<MutationBatch>) queue.allBatches()) {
                            hashSet2.addAll(batch.keys());
                        }
                        // reader.getAll loads the documents for the collected keys, and rebuild
                        // processes them with that user's queue, scheduler and index. A user with
                        // no batches passes an empty key set.
                        new Scheduler(reader, queue, storage.schedulerFor(user), storage.indexFor(user)).rebuild(reader.getAll(hashSet2));
                    }
                    // The marker row is deleted only after every user is rebuilt, so an exception
                    // midway leaves it in place.
                    storage.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                    return;
                }
                return;
            case 9:
                PreferenceQueue preferenceQueue = (PreferenceQueue) task;
                // Holding the queue's lock keeps entries from changing while they are joined.
                synchronized (preferenceQueue.queue) {
                    // The editor is created inside the lock, so the written string matches the
                    // queue as it stood at that moment.
                    SharedPreferences.Editor editor = ((SharedPreferences) preferenceQueue.preferences).edit();
                    String key = (String) preferenceQueue.key;
                    StringBuilder builder = new StringBuilder();
                    // Every entry, the last included, is followed by the separator: "a" and "b"
                    // with "," become "a,b,".
                    for (String entry : (ArrayDeque<String>) preferenceQueue.queue) {
                        builder.append(entry);
                        builder.append((String) preferenceQueue.separator);
                    }
                    // commit writes synchronously, unlike apply.
                    editor.putString(key, builder.toString()).commit();
                }
                return;
            case 10:
                SettleTask settleTask = (SettleTask) task;
                // Cleared first, so it is false on every path below.
                settleTask.pending = false;
                /**
                 * The three outcomes are: keep settling toward targetState, hand targetState
                 * straight to the behavior, or do nothing when neither condition holds.
                 */
                SideSheetBehavior behavior = (SideSheetBehavior) settleTask.behavior;
                si5 dragHelper = behavior.i;
                if (dragHelper != null && dragHelper.f()) {
                    settleTask.continueSettling(settleTask.targetState);
                    return;
                } else if (behavior.h == 2) {
                    behavior.x(settleTask.targetState);
                    return;
                } else {
                    return;
                }
            case 11:
                ((TextInputLayout) task).e.requestLayout();
                return;
            case 12:
                StartupHost host = (StartupHost) task;
                /**
                 * The application context is cast to the app class, so a host running under
                 * another application type throws ClassCastException here.
                 */
                MangaRepository mangaRepository = new MangaRepository((VizApp) host.getApplicationContext());
                /**
                 * A null preferences object is treated as not yet upgraded and takes the full
                 * cleanup branch.
                 */
                SharedPreferences sharedPreferences = host.getSharedPreferences("AUTH_PREFRENCES", Context.MODE_PRIVATE);
                // Once the upgrade flag is set, only expired manga are deleted; before that, each
                // id from the query gets its own delete request.
                if (sharedPreferences != null ? sharedPreferences.getBoolean("has_upgraded_to_vm", false) : false) {
                    // One request with delete_expired replaces the per-id requests of the other
                    // branch.
                    Intent intent = new Intent(host, DeleteManga.class);
                    intent.putExtra("delete_expired", true);
                    DeleteManga.enqueue(host, intent);
                } else {
                    // Ids are read first and each gets its own enqueued delete. The two write
                    // queries run only after every request is enqueued.
                    Iterator mangaIds = ((List) DatabaseCalls.execute(mangaRepository.mangaStore.db, true, false, new MangaQuery(15))).iterator();
                    while (mangaIds.hasNext()) {
                        String mangaId = (String) mangaIds.next();
                        Intent deleteIntent = new Intent(host, DeleteManga.class);
                        deleteIntent.putExtra("manga_id", mangaId);
                        // Each intent carries a single manga_id, so the number of requests equals
                        // the number of ids returned.
                        DeleteManga.enqueue(host, deleteIntent);
                    }
                    DatabaseCalls.execute(mangaRepository.mangaStore.db, false, true, new MangaQuery(16));
                    DatabaseCalls.execute(mangaRepository.seriesStore.db, false, true, new SeriesQuery(5));
                    // Set last, so an exception earlier leaves it false and the full cleanup runs
                    // again next time.
                    PrefUtils.putBoolean(host, "has_upgraded_to_vm", true);
                }
                // The metadata refresh starts on both branches; noRatings is true only when the
                // count query returns 0.
                boolean noRatings = ((Integer) DatabaseCalls.execute(mangaRepository.mangaStore.db, true, false, new MangaQuery(18))).intValue() == 0;
                /**
                 * The metadata refresh always starts, after whichever cleanup branch ran.
                 */
                RefreshIxlaTorMetadata.start(host, noRatings);
                return;
            case 13:
                ViewScanTask viewScanTask = (ViewScanTask) task;
                /**
                 * When CrashShield has disabled this class, the scan is skipped and no view is
                 * touched.
                 */
                if (CrashShield.isDisabled(ViewScanTask.class)) {
                    return;
                }
                try {
                    // The reference is read twice and either read may yield null, so both results
                    // are checked.
                    View rootView = ViewUtils.rootViewOf((Activity) viewScanTask.activityRef.get());
                    Activity activity = (Activity) viewScanTask.activityRef.get();
                    if (rootView != null && activity != null) {
                        // Views are visited in the order collectViews returns them. Skipped views
                        // and views whose text is too short or too long get nothing.
                        ArrayList views = ViewHierarchy.collectViews(rootView);
                        for (int index = 0; index < views.size(); index++) {
                            View view = (View) views.get(index);
                            if (!ViewFilters.shouldSkip(view)) {
                                String text = ViewHierarchy.textOf(view);
                                // Only views whose text has 1 to 300 characters get listeners.
                                if (text.length() > 0 && text.length() <= 300) {
                                    String localClassName = activity.getLocalClassName();
                                    // Every registered view gets the same root view and activity
                                    // class name.
                                    ViewListeners.register(view, rootView, localClassName);
                                }
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                } catch (Throwable e) {
                    CrashShield.report(ViewScanTask.class, e);
                    return;
                }
            case 14:
                IntentDelivery delivery = (IntentDelivery) task;
                /**
                 * The warning names the intent's action; a null action is concatenated as the text
                 * null.
                 */
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + delivery.intent.getAction() + " finishing.");
                // Completing with null ends the wait for this delivery after the timeout warning.
                delivery.completion.trySetResult(null);
                return;
            case 15:
                EventOwner eventOwner = (EventOwner) task;
                ((EventDispatcher) ((EventSource) eventOwner.source)).post(new EventCallback(eventOwner, 15));
                return;
            case 16:
                com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.v consentFragment = (com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.v) task;
                Context context = consentFragment.s();
                // Nothing happens when s() returns null.
                if (context != null) {
                    // The same fragment is passed on together with the context it returned.
                    com.lansano.otpublishers.headless.Internal.Helper.b.s(context, consentFragment);
                    return;
                }
                return;
            case 17:
                com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.b0 listFragment = (com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.b0) task;
                listFragment.x0.a.i.r(((com.lansano.otpublishers.headless.cmp.ui.mobile.viewmodel.d) listFragment.y0.getValue()).k, true);
                return;
            case 18:
                com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.i0 detailFragment = (com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.i0) task;
                detailFragment.u0().a.g.r(((com.lansano.otpublishers.headless.cmp.ui.mobile.viewmodel.e) detailFragment.y0.getValue()).f, true);
                return;
            case 19:
                com.lansano.otpublishers.headless.cmp.ui.tv.fragments.u tvFragment = (com.lansano.otpublishers.headless.cmp.ui.tv.fragments.u) task;
                e24 controller = tvFragment.H0;
                if (controller != null) {
                    controller.h();
                    // M0 becomes 2 only when the controller exists.
                    tvFragment.M0 = 2;
                    return;
                }
                return;
            default:
                com.lansano.otpublishers.headless.cmp.ui.tv.fragments.h0 backFragment = (com.lansano.otpublishers.headless.cmp.ui.tv.fragments.h0) task;
                View backView = backFragment.F0;
                if (backView != null) {
                    backView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    return;
                } else {
                    // When F0 is null, v92.C is called with "vlBack"; if it returns, throw null
                    // raises a NullPointerException.
                    v92.C("vlBack");
                    throw null;
                }
