/*
 * Stand-in for androidx.activity.ComponentActivity. The served androidx.activity carries resources
 * that Debian's aapt cannot link (see README). A framework Activity with a real LifecycleRegistry,
 * driven as in the library by lifecycle-runtime's ReportFragment, a ViewModelStore kept across
 * configuration changes, the back-press dispatcher, context-available listeners and the activity
 * result calls (permission requests go to requestPermissions, other intents to
 * startActivityForResult).
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import java.util.ArrayList;

public class ComponentActivity extends Activity
        implements LifecycleOwner, ViewModelStoreOwner, HasDefaultViewModelProviderFactory {

    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private final OnBackPressedDispatcher mOnBackPressedDispatcher =
            new OnBackPressedDispatcher(() -> super.onBackPressed());
    private final ArrayList<OnContextAvailableListener> mContextListeners = new ArrayList<>();
    private final SparseArray<Registration<?, ?>> mRegistrations = new SparseArray<>();
    private boolean mContextAvailable;
    private ViewModelStore mViewModelStore;

    public ComponentActivity() {
        mLifecycleRegistry.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && !isChangingConfigurations()) {
                getViewModelStore().clear();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContextAvailable = true;
        for (OnContextAvailableListener listener : new ArrayList<>(mContextListeners)) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // The library throws IllegalStateException when the store is asked for before the activity
        // is attached to its application; this stub builds one at any time.
        if (mViewModelStore == null) {
            Object retained = getLastNonConfigurationInstance();
            mViewModelStore = retained instanceof ViewModelStore ? (ViewModelStore) retained : new ViewModelStore();
        }
        return mViewModelStore;
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        return mViewModelStore;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The library's default is a SavedStateViewModelFactory given the intent's extras; this
        // AndroidViewModelFactory cannot build a view model whose constructor takes a
        // SavedStateHandle.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        MutableCreationExtras extras = new MutableCreationExtras();
        // Only the application is set; the library also adds the saved-state registry owner, the
        // view-model store owner and the intent's extras as default arguments.
        extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, getApplication());
        return extras;
    }

    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        if (mContextAvailable) {
            listener.onContextAvailable(this);
        }
        mContextListeners.add(listener);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return mOnBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        mOnBackPressedDispatcher.onBackPressed();
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Request codes count up from 0xA000 in registration order. Registering after the activity
        // has started is not refused here, whereas the library throws IllegalStateException.
        final int requestCode = 0xA000 + mRegistrations.size();
        mRegistrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                Intent intent = contract.createIntent(ComponentActivity.this, input);
                if (ActivityResultContracts.RequestPermission.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    requestPermissions(intent.getStringArrayExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS), requestCode);
                } else {
                    startActivityForResult(intent, requestCode);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?, ?> registration = mRegistrations.get(requestCode);
        if (registration == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            registration.dispatch(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Registration<?, ?> registration = mRegistrations.get(requestCode);
        if (registration == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            registration.dispatch(RESULT_OK, new Intent()
                    .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS, permissions)
                    .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
        }
    }

    private static final class Registration<I, O> {
        final ActivityResultContract<I, O> mContract;
        final ActivityResultCallback<O> mCallback;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            mContract = contract;
            mCallback = callback;
        }

        void dispatch(int resultCode, Intent data) {
            mCallback.onActivityResult(mContract.parseResult(resultCode, data));
        }
    }
}
