/*
 * Drives BaseAccountActivity through registering, logging out, logging in, a refused registration
 * and the subscription info load, each against a fresh ApiServer with an empty stored session.
 * open builds the host with the isSubscription extra, which picks the first screen. The account
 * requests go through intent services that Robolectric does not run on its own, so
 * AccountHost.runUntil runs the looper and those services until the expected screen, dialog or
 * finish appears.
 */
package com.ixlator.android.vizmangalib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceHelper;

/** The newer account host against the replacement server: register, log out, log in. */
@RunWith(RobolectricTestRunner.class)
public class BaseAccountActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    /**
     * A server is started before and stopped after every test.
     */
    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // Clearing the stored session makes every test begin logged out.
        PreferenceHelper.clearSession(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * As the tests below use it, true opens the register screen; false opens the logged-in screen
     * when a session is stored and the login screen otherwise.
     */
    private static ActivityController<BaseAccountActivity> open(boolean isSubscription) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseAccountActivity.class)
                .putExtra("isSubscription", isSubscription);
        return Robolectric.buildActivity(BaseAccountActivity.class, intent).setup();
    }

    /**
     * The generic findViewById infers TextView, which also covers the EditText fields; an absent
     * id gives null.
     */
    private static TextView view(BaseAccountActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void registerWithDateOfBirthThenLogOutAndLogInAgain() throws Exception {
        // From the subscription flow the host opens on the register screen.
        BaseAccountActivity activity = open(true).get();
        AccountHost.runUntil("register screen", () -> activity.findViewById(R.id.create_button) != null);
        view(activity, R.id.new_email).setText("reader@example.com");
        view(activity, R.id.new_login).setText("reader");
        view(activity, R.id.new_pwd).setText("secret1");
        view(activity, R.id.date_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 is March and the field shows 03/05/2001, month first.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait also idles the looper, giving the picker's handler time to write the date into
        // the field.
        AccountHost.runUntil("date shown", () -> "03/05/2001".equals(view(activity, R.id.date_input).getText().toString()));

        view(activity, R.id.create_button).performClick();
        // A successful registration finishes the host, and the new login becomes the stored user.
        AccountHost.runUntil("account created", activity::isFinishing);
        assertEquals("reader", PreferenceHelper.getLoggedInUser(context));

        // Not from the subscription flow, a stored session shows the logged-in screen; log out.
        BaseAccountActivity account = open(false).get();
        AccountHost.runUntil("logged-in screen", () -> account.findViewById(R.id.tv_logged_in) != null);
        assertEquals("Logged in as reader", view(account, R.id.tv_logged_in).getText().toString());
        // Logging out finishes this host and clears the stored user.
        view(account, R.id.btn_logged_in).performClick();
        AccountHost.runUntil("logged out", account::isFinishing);
        assertNull(PreferenceHelper.getLoggedInUser(context));

        // The login screen: a wrong password is refused with a message, the right one logs in.
        BaseAccountActivity login = open(false).get();
        AccountHost.runUntil("login screen", () -> login.findViewById(R.id.login_button) != null);
        view(login, R.id.login).setText("reader");
        view(login, R.id.password).setText("wrong");
        view(login, R.id.login_button).performClick();
        // A ProgressDialog is itself an AlertDialog, so the wait ends once the latest alert is no
        // longer the progress shown during the request.
        AccountHost.runUntil("refusal shown", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(context.getString(R.string.login_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(PreferenceHelper.getLoggedInUser(context));

        view(login, R.id.password).setText("secret1");
        view(login, R.id.login_button).performClick();
        AccountHost.runUntil("logged-in screen", () -> login.findViewById(R.id.tv_logged_in) != null);
        assertEquals("Logged in as reader", view(login, R.id.tv_logged_in).getText().toString());
        // A successful login swaps the login screen inside the same host instead of finishing it,
        // so login_button is gone.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_button) == null);
    }

    @Test
    public void registerRefusedByTheServerShowsItsReasonAndStays() throws Exception {
        BaseAccountActivity first = open(true).get();
        AccountHost.runUntil("register screen", () -> first.findViewById(R.id.create_button) != null);
        view(first, R.id.new_email).setText("a@example.com");
        view(first, R.id.new_login).setText("reader");
        view(first, R.id.new_pwd).setText("secret1");
        view(first, R.id.create_button).performClick();
        // The first registration takes the login "reader". Clearing the session afterwards lets
        // the second host start logged out as well.
        AccountHost.runUntil("account created", first::isFinishing);
        PreferenceHelper.clearSession(context);

        BaseAccountActivity second = open(true).get();
        AccountHost.runUntil("register screen", () -> second.findViewById(R.id.create_button) != null);
        view(second, R.id.new_email).setText("b@example.com");
        view(second, R.id.new_login).setText("reader");
        view(second, R.id.new_pwd).setText("secret1");
        view(second, R.id.create_button).performClick();
        AccountHost.runUntil("refusal shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The text is the reason the server gave, and the create button is enabled again so the
        // user can retry.
        assertEquals("That login is taken.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(second.isFinishing());
        assertTrue(view(second, R.id.create_button).isEnabled());
    }

    @Test
    public void resumingLoadsTheSubscriptionInfoIntoThePrefsAndTellsTheScreens() throws Exception {
        List<Intent> updates = new ArrayList<>();
        // LocalBroadcastManager delivers through the main looper, so runUntil's idling is what
        // fills updates.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("subscription_info_updated"));
        // Only building and resuming the host is needed; resuming starts the subscription info
        // load.
        open(false);
        AccountHost.runUntil("subscription info loaded", () -> !updates.isEmpty());
        SharedPreferences prefs = PreferenceHelper.getPreferences(context);
        assertEquals("$1.99", prefs.getString("monthly_price_vm", null));
        // The -1 defaults tell a missing key from a stored 0, so these asserts prove the values
        // were written.
        assertEquals(0, prefs.getInt("subscription_status_vm", -1));
        assertEquals(0L, prefs.getLong("subscription_expiration_vm", -1L));
    }
}
