/*
 * Stand-in for androidx.appcompat.widget.AppCompatSeekBar (androidx.appcompat is not usable here: see
 * AppCompatActivity). The framework SeekBar.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Only this constructor; the library class also has one taking a Context alone and one taking a
 * style attribute.
 */
public class AppCompatSeekBar extends SeekBar {

    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
