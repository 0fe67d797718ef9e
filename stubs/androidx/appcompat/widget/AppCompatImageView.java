/*
 * Stand-in for androidx.appcompat.widget.AppCompatImageView (androidx.appcompat is not usable here: see
 * AppCompatActivity). The framework ImageView.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * app:srcCompat and tint attributes are not read here, unlike the library class.
 */
public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
