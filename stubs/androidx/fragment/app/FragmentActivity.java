/*
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment is not usable here: see
 * README). Its FragmentManager follows the activity's lifecycle, and a layout's fragment tags
 * become fragments whose views stand in the tag's place.
 */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.loader.app.LoaderManager;

public class FragmentActivity extends ComponentActivity {

    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    final FragmentManager mFragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Deprecated
    public LoaderManager getSupportLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are not restored from savedInstanceState here, unlike the library, so a
        // recreated activity has only those it adds again.
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = attrs.getAttributeValue(ANDROID_NS, "name");
        }
        Fragment fragment = Fragment.instantiate(this, className, null);
        // No id or tag is required here; the library throws for a fragment tag with neither whose
        // parent has no id.
        fragment.mFragmentId = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        fragment.mTag = attrs.getAttributeValue(ANDROID_NS, "tag");
        fragment.mInLayout = true;
        return mFragments.addLayoutFragment(fragment, (ViewGroup) parent);
    }
}
