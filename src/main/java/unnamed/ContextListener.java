/*
 * Injects a ViewPagerReader's fields through the app's AppComponent when its context becomes
 * available.
 */
package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;

/**
 * Injects the reader's fields from the app's container once its context is available, as Hilt's
 * generated activity base would.
 */
public final class ContextListener implements OnContextAvailableListener {

    private final ViewPagerReader reader;
    private final int kind;

    public ContextListener(ViewPagerReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void onContextAvailable(Context context) {
        // The flag makes later context callbacks skip injection, so fields are set once per
        // reader; the reader's component must be an AppComponent or the cast throws.
        if (!reader.injected) {
            reader.injected = true;
            ((AppComponent) reader.generatedComponent()).inject(reader);
        }
    }
}
