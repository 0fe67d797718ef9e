/*
 * Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment is not usable here: see
 * README). Holds an activity's (or a parent fragment's) fragments, runs their transactions and
 * back stack, puts their views into the containers of the host's layout and moves each fragment
 * to the state of its host.
 */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    final FragmentActivity mHost;
    final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    // Added fragments and those a back-stack transaction still holds.
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mFragmentId == id) {
                return mAdded.get(i);
            }
        }
        for (Fragment fragment : mActive) {
            if (fragment.mFragmentId == id) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Any thread may run this here; the library throws off the host's main thread or while
     * transactions are already running.
     */
    public boolean executePendingTransactions() {
        boolean didSomething = false;
        while (!mPending.isEmpty()) {
            mPending.remove(0).run();
            didSomething = true;
        }
        return didSomething;
    }

    /** Undoes the last transaction added to the back stack, on the main looper. */
    public void popBackStack() {
        enqueue(this::popBackStackNow);
    }

    void enqueue(Runnable action) {
        mPending.add(action);
        mHandler.post(this::executePendingTransactions);
    }

    void execute(FragmentTransaction transaction) {
        ArrayList<FragmentTransaction.Op> done = new ArrayList<>();
        for (FragmentTransaction.Op op : transaction.mOps) {
            if (op.cmd == FragmentTransaction.OP_REPLACE) {
                for (Fragment old : new ArrayList<>(mAdded)) {
                    if (old.mFragmentId == op.fragment.mFragmentId && old != op.fragment) {
                        done.add(apply(FragmentTransaction.OP_REMOVE, old));
                    }
                }
                done.add(apply(FragmentTransaction.OP_ADD, op.fragment));
            } else {
                done.add(apply(op.cmd, op.fragment));
            }
        }
        transaction.mOps = done;
        if (transaction.mAddToBackStack) {
            mBackStack.add(transaction);
            for (FragmentTransaction.Op op : done) {
                op.fragment.mBackStackNesting++;
            }
        }
        for (FragmentTransaction.Op op : done) {
            moveToState(op.fragment, targetState(op.fragment));
        }
    }

    private void popBackStackNow() {
        if (mBackStack.isEmpty()) {
            return;
        }
        ArrayList<FragmentTransaction.Op> ops = mBackStack.remove(mBackStack.size() - 1).mOps;
        for (FragmentTransaction.Op op : ops) {
            op.fragment.mBackStackNesting--;
        }
        for (int i = ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = ops.get(i);
            apply(op.cmd == FragmentTransaction.OP_ADD ? FragmentTransaction.OP_REMOVE
                    : op.cmd == FragmentTransaction.OP_REMOVE ? FragmentTransaction.OP_ADD
                    : op.cmd == FragmentTransaction.OP_ATTACH ? FragmentTransaction.OP_DETACH
                    : FragmentTransaction.OP_ATTACH, op.fragment);
            moveToState(op.fragment, targetState(op.fragment));
        }
    }

    private FragmentTransaction.Op apply(int cmd, Fragment fragment) {
        switch (cmd) {
            case FragmentTransaction.OP_ADD:
                if (!mActive.contains(fragment)) {
                    mActive.add(fragment);
                }
                // Adding a fragment that is already added puts it in the list twice; the library
                // throws IllegalStateException.
                mAdded.add(fragment);
                fragment.mAdded = true;
                break;
            case FragmentTransaction.OP_REMOVE:
                mAdded.remove(fragment);
                fragment.mAdded = false;
                break;
            default:
                fragment.mDetached = cmd == FragmentTransaction.OP_DETACH;
                break;
        }
        return new FragmentTransaction.Op(cmd, fragment);
    }

    /** A fragment from a layout's fragment tag: added, created, and its view made at once. */
    View addLayoutFragment(Fragment fragment, ViewGroup parent) {
        // A second layout fragment with the same id is added too; the library throws for a
        // duplicate id or tag.
        apply(FragmentTransaction.OP_ADD, fragment);
        moveToState(fragment, Math.min(mCurState, Fragment.CREATED));
        fragment.performCreateView(parent);
        if (fragment.mView == null) {
            throw new IllegalStateException("Fragment " + fragment + " did not create a view.");
        }
        if (fragment.mView.getId() == View.NO_ID) {
            fragment.mView.setId(fragment.mFragmentId);
        }
        moveToState(fragment, targetState(fragment));
        return fragment.mView;
    }

    void dispatchState(int state) {
        mCurState = state;
        executePendingTransactions();
        for (Fragment fragment : new ArrayList<>(mActive)) {
            moveToState(fragment, targetState(fragment));
        }
    }

    private int targetState(Fragment fragment) {
        int state = mCurState;
        if (fragment.mDetached) {
            state = Math.min(state, Fragment.CREATED);
        }
        if (!fragment.mAdded) {
            state = Math.min(state, fragment.mBackStackNesting > 0 ? Fragment.CREATED : Fragment.INITIALIZING);
        }
        return state;
    }

    private void moveToState(Fragment fragment, int newState) {
        while (fragment.mState < newState) {
            switch (fragment.mState) {
                case Fragment.INITIALIZING:
                    fragment.performAttach(this);
                    fragment.performCreate();
                    break;
                case Fragment.CREATED:
                    // A fragment from a layout tag already has its view.
                    if (fragment.mView == null) {
                        ViewGroup container = findContainer(fragment);
                        fragment.performCreateView(container);
                        if (fragment.mView != null && container != null) {
                            container.addView(fragment.mView);
                        }
                    }
                    fragment.performActivityCreated();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    fragment.performStart();
                    break;
                default:
                    fragment.performResume();
                    break;
            }
            fragment.mState++;
        }
        while (fragment.mState > newState) {
            switch (fragment.mState) {
                case Fragment.RESUMED:
                    fragment.performPause();
                    break;
                case Fragment.STARTED:
                    fragment.performStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    fragment.performDestroyView();
                    break;
                default:
                    fragment.performDestroy();
                    fragment.performDetach();
                    break;
            }
            fragment.mState--;
        }
        if (fragment.mState == Fragment.INITIALIZING && !fragment.mAdded) {
            mActive.remove(fragment);
        }
    }

    private ViewGroup findContainer(Fragment fragment) {
        int id = fragment.mFragmentId;
        if (id == 0) {
            return null;
        }
        View container = mParent == null ? mHost.findViewById(id)
                : mParent.mView == null ? null : mParent.mView.findViewById(id);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id)
                    + " for fragment " + fragment);
        }
        return (ViewGroup) container;
    }
}
