/*
 * Stand-in for androidx.appcompat.widget.Toolbar (androidx.appcompat is not usable here: see
 * AppCompatActivity). The framework Toolbar, so that setSupportActionBar can make it the
 * activity's action bar.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library class extends ViewGroup, not the framework Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
