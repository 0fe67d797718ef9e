/*
 * Drives the login, register, logout, password-reset and delete flows of the account screens
 * against a local API server started fresh for each test. Every test begins with no stored
 * session. Robolectric activities are built and clicked directly, and waits go through
 * AccountHost.runUntil until a dialog shows or a screen finishes. shownMessage reads the next
 * message dialog and dismisses it, so the next call has to wait for a new one. registerOnServer
 * creates accounts with a direct ApiClient call, so a test can start from an existing account
 * without going through the register screen.
 */
package com.ixlator.android.vizmangalib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.AccountHost;

import apiserver.ApiServer;

import java.util.Arrays;

import org.json.JSONObject;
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

import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.NameValuePair;
import unnamed.PreferenceHelper;

/** The older login and register screens against the replacement server, as the account menus open them. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application context, shared by the preference calls and string lookups
     * below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // Clears any stored session so a login saved by an earlier test cannot change what the
        // screens show.
        PreferenceHelper.clearSession(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static TextView view(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text of the last message dialog, once one shows. */
    private static String shownMessage() throws Exception {
        // ProgressDialog extends AlertDialog, so a progress spinner shown during a request would
        // match without that exclusion. A dialog is accepted only once it has message text.
        AccountHost.runUntil("message shown", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                    && shadowOf(dialog).getMessage() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the dialog means a later call's isShowing check skips it, so each call
        // returns a new dialog's message.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** An account made on the server directly, with a session stored as a login stores it. */
    private JSONObject registerOnServer(String login, String email) {
        // The final null is passed in the position where a login's calls elsewhere pass nothing
        // either. start_session asks for a session in the reply, and
        // deleteRemovesTheAccountFromTheServer stores that reply as the logged-in session.
        return ApiClient.request("POST", ApiClient.REGISTER_URL, Arrays.asList(
                new NameValuePair("login", login), new NameValuePair("pass", "secret1"),
                new NameValuePair("pass2", "secret1"), new NameValuePair("email", email),
                new NameValuePair("terms", "yes"), new NameValuePair("start_session", "y")), null);
    }

    @Test
    public void registerLogOutThenLogInWithWrongAndRightPassword() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        view(login, R.id.register_button).performClick();
        // The register button starts RegisterActivity through an intent. The test builds that
        // activity from the captured intent instead of letting it launch.
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
        view(register, R.id.new_login).setText("reader");
        view(register, R.id.new_email).setText("reader@example.com");
        view(register, R.id.new_pwd).setText("secret1");
        view(register, R.id.new_pwd_retype).setText("secret1");
        view(register, R.id.dob_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 shows as 3 in the display string
        // checked below.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountHost.runUntil("date shown", () -> view(register, R.id.dob_display).length() > 0);
        assertEquals("Date of birth: 3/5/2001 ", view(register, R.id.dob_display).getText().toString());
        ((android.widget.ToggleButton) register.findViewById(R.id.terms_toggle)).setChecked(true);
        view(register, R.id.create_account_button).performClick();
        // A successful create finishes the register screen and stores the new user as logged in.
        AccountHost.runUntil("account created", register::isFinishing);
        assertEquals("reader", PreferenceHelper.getLoggedInUser(context));

        // Back on the login screen: the logged-in state, then logout.
        controller.pause().resume();
        assertEquals("Logged in as reader", view(login, R.id.login_label).getText().toString());
        // While a session exists, the same button logs out instead of logging in, and then
        // finishes the screen.
        view(login, R.id.login_button).performClick();
        AccountHost.runUntil("logged out", login::isFinishing);
        assertNull(PreferenceHelper.getLoggedInUser(context));

        // An empty login is refused before any request.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(again, R.id.login_button).performClick();
        assertEquals(context.getString(R.string.login_input_err), shownMessage());
        // No started service was queued, which shows the empty-login check refused the input
        // locally before any request went out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        view(again, R.id.login).setText("reader");
        view(again, R.id.password).setText("wrong");
        view(again, R.id.login_button).performClick();
        assertEquals(context.getString(R.string.login_failed), shownMessage());

        // The same screen is reused after the failed attempt; only the password changes.
        view(again, R.id.password).setText("secret1");
        view(again, R.id.login_button).performClick();
        AccountHost.runUntil("logged in", again::isFinishing);
        // A freshly built login screen reads the session stored by the successful login.
        LoginActivity loggedIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Logged in as reader", view(loggedIn, R.id.login_label).getText().toString());
    }

    @Test
    public void resetPasswordAndResendConfirmationShowTheServersAnswer() throws Exception {
        registerOnServer("reader", "reader@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The forgot-password button opens a dialog with an email field. The positive button sends
        // the address and the server's reply comes back as a message dialog.
        login.findViewById(R.id.forgot_pwd_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.enter_email)).setText("reader@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.reset_pwd_success), shownMessage());

        // other_label opens the same kind of email dialog for resending a confirmation. For an
        // unknown address, the server's own error text is shown as it is.
        login.findViewById(R.id.other_label).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.enter_email)).setText("nobody@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("No account uses that email address.", shownMessage());
    }

    @Test
    public void deleteRemovesTheAccountFromTheServer() throws Exception {
        // Stores the registration reply as the session, so the screen opens logged in and offers
        // delete.
        PreferenceHelper.saveLoginData(context, registerOnServer("reader", "reader@example.com"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.delete_button).performClick();
        AccountHost.runUntil("account deleted", login::isFinishing);
        assertNull(PreferenceHelper.getLoggedInUser(context));
        try {
            ApiClient.request("POST", ApiClient.LOGIN_URL, Arrays.asList(
                    new NameValuePair("login", "reader"), new NameValuePair("pass", "secret1")), null);
            // fail throws an AssertionError, not an ApiException, so it is not swallowed by the
            // catch below.
            fail("the deleted account still logs in");
        } catch (ApiException e) {
            // A 401 on login shows the server no longer knows the account.
            assertEquals(401, e.statusCode);
        }
    }
}
