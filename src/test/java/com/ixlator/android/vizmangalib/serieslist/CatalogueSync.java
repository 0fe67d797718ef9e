/*
 * Shared helpers for the series-list tests: a blocking catalogue sync, a polling wait on the main
 * looper, and a collector of visible texts under a view. Tests call syncCatalogue after starting
 * their server, then wrap every UI check in await.
 */
package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: fills the local catalogue from the replacement server, and waits on background work. */
public final class CatalogueSync {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CatalogueSync() {
    }

    /** Runs the app's metadata sync and waits for its RefreshStore broadcast. */
    public static void syncCatalogue(Context context) {
        // The array lets the anonymous receiver set the flag. The receiver is registered before
        // the sync starts and removed afterwards, so later broadcasts do not reach it.
        boolean[] done = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("RefreshStore"));
        RefreshIxlaTorMetadata.start(context, true);
        await(() -> done[0]);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void await(BooleanSupplier condition) {
        // Each round idles the main looper and sleeps 20 ms only if the condition still fails. 500
        // rounds bound the wait. A final idle and check after the loop still count work posted
        // during the last sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interruption becomes a test failure, so callers need no throws clause.
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected alongside plain text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
