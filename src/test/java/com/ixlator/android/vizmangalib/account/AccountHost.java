/*
 * Each round idles the main looper and then tests the condition, so work a service posted is seen
 * before the deadline is checked. The caller's description appears in the failure message.
 */
package com.ixlator.android.vizmangalib.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the account screens under Robolectric: it runs the main looper, and the
 * intent services the screens start (Robolectric records them but does not run them), until a
 * condition holds.
 */
public final class AccountHost {

    private AccountHost() {
    }

    @SuppressWarnings("unchecked")
    public static void runUntil(String what, BooleanSupplier condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A deadline of ten seconds by the wall clock, not Robolectric's looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Class<? extends IntentService> service =
                        (Class<? extends IntentService>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildIntentService(service, started).create().handleIntent();
                // After a service runs, the loop idles again without sleeping, so chains of
                // services proceed at once; the deadline is checked only when no service is
                // waiting.
                continue;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("Timed out waiting for: " + what);
            }
            Thread.sleep(20);
        }
    }
}
