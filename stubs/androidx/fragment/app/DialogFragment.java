/*
 * Stand-in for androidx.fragment.app.DialogFragment (androidx.fragment is not usable here: see
 * README). The fragment's dialog comes from onCreateDialog, holds the fragment's view if it has
 * one, shows while the fragment is started, and dismissing it removes the fragment.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {

    private Dialog mDialog;

    /**
     * No theme is given here, while the library builds the dialog with getTheme().
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public void showNow(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitNow();
    }

    /**
     * Only removes the fragment; the library also dismisses the dialog here, whereas this one
     * closes when the fragment's view is destroyed.
     */
    public void dismiss() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        mDialog = onCreateDialog(savedInstanceState);
        mDialog.setOnDismissListener(this);
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(mDialog.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null && getView().getParent() == null) {
            mDialog.setContentView(getView());
        }
        mDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialog.setOnDismissListener(null);
        mDialog.dismiss();
        mDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }
}
