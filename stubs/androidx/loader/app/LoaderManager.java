/*
 * Stand-in for androidx.loader.app.LoaderManager. The served androidx.loader depends on
 * androidx.core and androidx.fragment, whose stand-ins lack members it calls (see README).
 * As in the library, an owner's loaders live in a ViewModel of its store, each loader is a
 * LiveData observed with the owner's lifecycle: it loads while the owner is started, results reach
 * onLoadFinished, and clearing the store resets the loaders (onLoaderReset).
 */
package androidx.loader.app;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.content.Loader;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final LifecycleOwner mOwner;
    private final LoaderViewModel mViewModel;

    private LoaderManager(LifecycleOwner owner, LoaderViewModel viewModel) {
        mOwner = owner;
        mViewModel = viewModel;
    }

    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager getInstance(T owner) {
        return new LoaderManager(owner, new ViewModelProvider(owner.getViewModelStore(),
                new ViewModelProvider.NewInstanceFactory()).get(LoaderViewModel.class));
    }

    /** Reuses the loader with this id if there is one, otherwise creates it. */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        // The stub has no main-thread check, while the library's initLoader and restartLoader
        // throw IllegalStateException off the main thread.
        LoaderInfo<D> info = (LoaderInfo<D>) mViewModel.mLoaders.get(id);
        if (info == null) {
            return createLoader(id, args, callback, null);
        }
        info.observe(mOwner, callback);
        return info.mLoader;
    }

    /** Replaces the loader with this id by a new one; the old one is reset once the new delivers. */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        LoaderInfo<D> info = (LoaderInfo<D>) mViewModel.mLoaders.get(id);
        return createLoader(id, args, callback, info == null ? null : info.destroy(false));
    }

    private <D> Loader<D> createLoader(int id, Bundle args, LoaderCallbacks<D> callback, Loader<D> prior) {
        Loader<D> loader = callback.onCreateLoader(id, args);
        // Where onCreateLoader returns null, the stub drops the id and returns null; the library
        // throws IllegalArgumentException instead.
        if (loader == null) {
            mViewModel.mLoaders.remove(id);
            return null;
        }
        LoaderInfo<D> info = new LoaderInfo<>(id, loader, prior);
        mViewModel.mLoaders.put(id, info);
        info.observe(mOwner, callback);
        return loader;
    }

    public static class LoaderViewModel extends ViewModel {
        final SparseArray<LoaderInfo<?>> mLoaders = new SparseArray<>();

        @Override
        protected void onCleared() {
            for (int i = 0; i < mLoaders.size(); i++) {
                mLoaders.valueAt(i).destroy(true);
            }
            mLoaders.clear();
        }
    }

    static final class LoaderInfo<D> extends MutableLiveData<D> implements Loader.OnLoadCompleteListener<D> {
        final Loader<D> mLoader;
        private Loader<D> mPrior;
        private LoaderCallbacks<D> mCallback;
        private Observer<D> mObserver;
        private boolean mDelivered;

        LoaderInfo(int id, Loader<D> loader, Loader<D> prior) {
            mLoader = loader;
            mPrior = prior;
            loader.registerListener(id, this);
        }

        void observe(LifecycleOwner owner, LoaderCallbacks<D> callback) {
            if (mObserver != null) {
                removeObserver(mObserver);
            }
            mCallback = callback;
            mObserver = data -> {
                mDelivered = true;
                mCallback.onLoadFinished(mLoader, data);
            };
            observe(owner, mObserver);
        }

        @Override
        protected void onActive() {
            mLoader.startLoading();
        }

        @Override
        protected void onInactive() {
            mLoader.stopLoading();
        }

        @Override
        public void onLoadComplete(Loader<D> loader, D data) {
            setValue(data);
            if (mPrior != null) {
                mPrior.reset();
                mPrior = null;
            }
        }

        Loader<D> destroy(boolean reset) {
            if (mObserver != null) {
                removeObserver(mObserver);
            }
            mLoader.stopLoading();
            mLoader.unregisterListener(this);
            if (reset) {
                if (mDelivered) {
                    mCallback.onLoaderReset(mLoader);
                }
                mLoader.reset();
            }
            return mLoader;
        }
    }
}
