/*
 * Stand-in for androidx.fragment.app.FragmentTransaction (androidx.fragment is not usable here:
 * see README). Records add/replace/remove/attach operations for its FragmentManager to run, now
 * (commitNow) or on the main looper (commit), optionally onto the back stack.
 */
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_ATTACH = 4;
    static final int OP_DETACH = 5;

    static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    final FragmentManager mManager;
    ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(OP_ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(OP_REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    public int commit() {
        mManager.enqueue(() -> mManager.execute(this));
        // This returns -1 even after addToBackStack, where the library returns the back stack
        // entry's identifier.
        return -1;
    }

    public void commitNow() {
        mManager.execute(this);
    }

    private FragmentTransaction op(int cmd, int containerViewId, Fragment fragment, String tag) {
        // The stub has no check here, while the library throws when a fragment's tag or container
        // id would change.
        fragment.mFragmentId = containerViewId;
        fragment.mTag = tag;
        mOps.add(new Op(cmd, fragment));
        return this;
    }
}
