// Kinds of unnamed/BackgroundTask.kt kept out of the build until the program constructs them
// (library internals: database openers, work manager, TLS lookups; and the screens of other
// versions). They belong inside BackgroundTask.execute()'s `when (kind)`.

package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import com.ixlator.android.vizmangalib.account.register.view.fragment.RegisterFragment
import com.ixlator.android.vizmangalib.activities.IssuesGridActivity
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import javax.net.ssl.SSLPeerUnverifiedException

            /**
             * Each branch casts target to the type its kind expects and performs one action. The
             * branch's value becomes the result of execute: the action's own result, null, or
             * Unit. Most kinds are a single forwarding call. The longer ones build a database open
             * helper from a config, fetch a view model from an activity's store, enqueue and
             * schedule a work chain, and cancel all scheduled jobs before rescheduling. No branch
             * checks the target's type first, so a target of the wrong type fails with
             * ClassCastException. A kind that matches none of the numbered branches reaches else
             * and is treated as a work manager core.
             */
            0 -> {
                CommonUtils.wrapArray(target as Array<*>)
            }
            1 -> {
                (target as Iterable<*>).iterator()
            }
            /**
             * Kind 2 calls reportFullyDrawn only for its side effect and yields null rather than
             * Unit.
             */
            2 -> {
                (target as BaseComponentActivity).reportFullyDrawn()
                null
            }
            3 -> {
                (target as DatabaseOpener).open(":memory:")
            }
            /**
             * An assignment has no value as a when branch result, so this branch ends with Unit
             * after clearing the field.
             */
            5 -> {
                (target as ClearableState).pending = null
                Unit
            }
            6 -> {
                val config = target as OpenHelperConfig
                val name = config.name
                // helper is a val assigned in exactly one of the two branches below. The two
                // constructor calls differ only in the name argument, and both pass callback and
                // helperFlag through unchanged.
                val helper: SQLiteOpenHelper
                // A null name or a cleared flag passes the bare name through, and a null name
                // gives SQLiteOpenHelper an in-memory database.
                if (name != null && config.useNoBackupDirectory) {
                    // The file sits under noBackupFilesDir so it is left out of automatic backup,
                    // and its absolute path becomes the helper's name.
                    val file = File(config.context.noBackupFilesDir, name)
                    val databasePath = file.absolutePath
                    helper = OpenHelper(
                        config.context,
                        databasePath,
                        HelperRef(22),
                        config.callback,
                        config.helperFlag
                    )
                } else {
                    helper = OpenHelper(
                        config.context,
                        config.name,
                        HelperRef(22),
                        config.callback,
                        config.helperFlag
                    )
                }
                // This is set after either constructor so both paths get the same logging mode.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                // The helper is returned as it was constructed, with only the write-ahead logging
                // mode applied on top.
                helper
            }
            7 -> {
                // Only an unverified TLS peer becomes the empty result, and every other exception
                // propagates.
                try {
                    (target as Task).execute() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    EmptyItems.instance
                }
            }
            8 -> {
                // Kind 8 only casts and returns the same list, so a target that is not a List
                // throws ClassCastException.
                target as List<*>
            }
            9 -> {
                (target as LookupHolder).lookup.find("122")
            }
            10 -> {
                // with makes writer and failConnection resolve against this connection, so the
                // frame goes out on the connection's own writer and a failure is reported on that
                // same connection.
                with(target as ProtocolConnection) {
                    try {
                        // A write failure fails the connection with PROTOCOL_ERROR for both codes
                        // and is not rethrown, so this branch returns Unit either way.
                        writer.sendFrame(2, 0, false)
                    } catch (e: IOException) {
                        failConnection(ProtocolErrorCode.PROTOCOL_ERROR, ProtocolErrorCode.PROTOCOL_ERROR, e)
                    }
                }
                Unit
            }
            11 -> {
                val activity: IssuesGridActivity = target as IssuesGridActivity
                // The store, the default factory and the extras all come from the same activity,
                // so the view model is looked up in that activity's own store.
                val store = activity.getModelStore()
                val factory = activity.getDefaultViewModelProviderFactory()
                val extras = activity.getModelExtras()

                val provider = ModelProvider(store, factory, extras)
                val modelClass = IssuesGridViewModel::class
                // The key needs a qualified name, and local and anonymous classes have none.
                val name = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key is the fixed prefix plus the class name, so every lookup for this model
                // class uses the same key.
                provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name) as IssuesGridViewModel
            }
            12 -> {
                val fragment: BrowseLinkFragment = target as BrowseLinkFragment
                // The extra marks the list screen as opened in browse context. The intent is
                // started through requireActivity, which throws IllegalStateException if the
                // fragment is not attached to an activity.
                val intent = Intent(fragment.context, BrowseActivity::class.java)
                intent.putExtra("SERIES_LIST_EXTRA_CONTEXT",
                    "SERIES_LIST_EXTRA_CONTEXT_BROWSE")
                fragment.requireActivity().startActivity(intent)
                Unit
            }
            13 -> {
                val list: RecommendationList = target as RecommendationList
                // The holder factory calls back into createViewHolder on this same list instance,
                // which is identified by its name and JVM signature.
                HolderFactory(FunctionRef(3, list, RecommendationList::class.java, "createViewHolder", "createViewHolder(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;I)Lcom/ixlator/android/vizmangalib/series/recommended/view/viewholder/RecommendationViewHolder;", 0, 0, 5), 1)
            }
            14 -> {
                (target as RegisterFragment).getViewModel().dispatch(RegisterSubmit.instance)
                Unit
            }
            /**
             * The result can be null, because a Throwable's localized message falls back to its
             * message, and that message may be absent.
             */
            15 -> {
                (target as Exception).localizedMessage
            }
            16 -> {
                (target as Runnable).run()
            }
            /**
             * Unlike run in kind 16, call returns a value, and that value is the branch result.
             * Any exception the callable throws propagates out of execute.
             */
            17 -> {
                (target as Callable<*>).call()
            }
            18 -> {
                ModelScopes.scopeOf(target as BaseViewModel)
            }
            19 -> {
                val host: LifecycleHost = target as LifecycleComponent
                // A new LifecycleCallback is built on every execution. Running this kind twice on
                // one host therefore adds two separate observers.
                host.getHostLifecycle().addObserver(LifecycleCallback(host, 0))
                Unit
            }
            20 -> {
                // This kind returns the target unchanged.
                target
            }
            /**
             * requireParentFragment throws IllegalStateException when the fragment has no parent
             * fragment. Kinds 21 and 22 therefore only suit fragments nested in another fragment.
             */
            21 -> {
                (target as NestedListFragment).requireParentFragment()
            }
            22 -> {
                (target as SeriesListFragment).requireParentFragment()
            }
            24 -> {
                (target as SharedStatement).createStatement()
            }
            25 -> {
                val volumeList: VolumeList = target as VolumeList
                // Unlike kind 13, the adapter receives the list itself as well as the reference to
                // its createViewHolder, which produces MangaVolumeViewHolder instances.
                HolderAdapter(volumeList,
                        FunctionRef(3,
                            volumeList,
                            VolumeList::class.java,
                            "createViewHolder",
                            "createViewHolder(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;I)Lcom/ixlator/android/vizmangalib/series/volume/view/viewholder/MangaVolumeViewHolder;",
                            0,
                            0,
                            8), 3)
            }
            26 -> {
                val chain: WorkChain = target as WorkChain
                val manager = chain.workManager
                val database: WorkDatabase = manager.workDatabase

                // The parent ids are added to a HashSet, so duplicates collapse before the cycle
                // scan. For example, parents [a, a, b] with prerequisites {b} give the set {a, b},
                // and reaching b throws.
                val ids = HashSet<Any?>()
                ids.addAll(chain.parentIds)
                val prerequisites = WorkChain.collectPrerequisites(chain)
                // A parent id that also appears among the prerequisites is a cycle, and the first
                // match ends the scan. An empty parent set never reports one.
                var hasCycles = false
                val iterator = ids.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        ids.removeAll(chain.parentIds)
                        break
                    }
                    // Each parent id is cast to String, so a parent id of any other type throws
                    // ClassCastException here.
                    if (prerequisites.contains(iterator.next() as String)) {
                        hasCycles = true
                        break
                    }
                }
                if (hasCycles) {
                    throw IllegalStateException("WorkContinuation has cycles ($chain)")
                }

                // The same configuration object feeds both the enqueue call and the later
                // scheduling call.
                val configuration = manager.configuration
                // Enqueue and processing share one transaction. Success is marked only after both
                // return, so a throw from either is rolled back in endTransaction.
                database.beginTransaction()
                // needsScheduling holds processing's result. If enqueue or processing throws, the
                // exception leaves the branch after endTransaction runs, and nothing is scheduled.
                val needsScheduling = try {
                    ContinuationEnqueuer.enqueue(database, configuration, chain)
                    val result = ContinuationProcessor.process(chain)
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }

                // Scheduling runs only after the transaction has closed, and only when processing
                // reported true.
                if (needsScheduling) {
                    SchedulerRunner.schedule(configuration, database, manager.schedulers)
                }
                Unit
            }
            else -> {
                val manager: WorkManagerCore = target as WorkManagerCore
                val database: WorkDatabase = manager.workDatabase
                val context = manager.context

                // On API 34 and above the provider's scheduler is cleared first. Pending jobs are
                // then cancelled one by one on every level.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulerProvider.get(context).cancelAll()
                }
                // The platform JobScheduler is fetched on every API level. The pending jobs are
                // then read through it.
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                val jobs = SystemJobs.getPendingJobs(context, jobScheduler)
                // A null or empty job list means there is nothing to cancel.
                if (jobs != null && !jobs.isEmpty()) {
                    for (info: JobInfo in jobs as ArrayList<JobInfo>) {
                        // Each pending job is cancelled separately by its JobInfo id.
                        SystemJobs.cancelJob(jobScheduler, info.id)
                    }
                }

                val store = database.z()
                val db: RoomDb = store.database as WorkDatabase_Impl
                // checkAccess runs before the statement is acquired, so a failing check leaves no
                // statement waiting to be released.
                db.checkAccess()
                // The statement is acquired outside the transaction and released in the outer
                // finally, so it is returned even if the transaction throws.
                val statement: SharedStatement = store.resetStatement as ResetStatement
                // The compiled statement returned here is the same object that the outer finally
                // hands back to release.
                val compiled = statement.acquire()
                try {
                    db.beginTransaction()
                    try {
                        compiled.execute()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    statement.release(compiled)
                }

                // Rescheduling comes after the reset statement has run.
                SchedulerRunner.schedule(manager.configuration, database, manager.schedulers)
                Unit
            }
