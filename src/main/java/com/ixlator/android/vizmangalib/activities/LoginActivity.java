/*
 * Switches one screen between a login form and a logged-in panel, choosing by whether
 * PreferenceHelper holds a stored user, and builds the two email-entry dialogs. refreshUi rebuilds
 * the button and editor listeners each time it runs, and onCreate subscribes to LoginViewModel's
 * state and effect streams. logout() saves the signed-in FirebaseUser, sets a Logout pending
 * action, registers this activity as an auth listener and clears the local session.
 * onAuthStateChanged then dismisses the progress dialog, unregisters and finishes once the auth
 * user fits the pending action. onPause also unregisters from the shared FirebaseAuth instance.
 */
package com.ixlator.android.vizmangalib.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.login.viewmodel.LoginViewModel;

import unnamed.BaseActivity;
import unnamed.DeleteClickListener;
import unnamed.LoginClickListener;
import unnamed.LoginEditorActionListener;
import unnamed.LoginErrorObserver;
import unnamed.LoginStateObserver;
import unnamed.LogoutClickListener;
import unnamed.PrefUtils;
import unnamed.PreferenceHelper;
import unnamed.RegisterClickListener;
import unnamed.ResendEmailListener;
import unnamed.ResetCancelListener;
import unnamed.ResetPasswordListener;
import unnamed.ToastUtils;

/**
 * Shows either the login form or the logged-in state, depending on whether PreferenceHelper holds
 * a logged-in user. pendingAction and currentUser decide how onAuthStateChanged reacts to auth changes.
 */
public class LoginActivity extends BaseActivity implements FirebaseAuth.AuthStateListener {
    /**
     * Created in logout(). Both branches of onAuthStateChanged check for null before dismissing
     * it, so they also work when no dialog was shown.
     */
    public ProgressDialog progressDialog;

    /**
     * Each value selects one branch of onAuthStateChanged through pendingAction.
     */
    public enum AuthMode { Login, Logout }

    /**
     * Set only in logout(). The logout branch of onAuthStateChanged needs it non-null so it can log the uid of the
     * user who was signed in.
     */
    public FirebaseUser currentUser = null;

    /**
     * While this is null, neither branch of onAuthStateChanged does anything. LoginStateObserver sets
     * Login once a login on this screen has stored a session.
     */
    public AuthMode pendingAction = null;

    /**
     * Comes from ViewModelProvider scoped to this activity, so it survives configuration changes.
     */
    public LoginViewModel viewModel;

    /**
     * Read from the "isSubscription" intent extra in onCreate and false by default. When true,
     * refreshUi sets the extra login text and onResume closes the screen for a user who is already
     * logged in.
     */
    public boolean isSubscription = false;

    /**
     * Filled once in onCreate. refreshUi reads every field except otherLabel's setup, so it must
     * not run before onCreate.
     */
    public static final class LoginViews {
        public TextView loginLabel;
        public WebView extraWebView;
        public EditText loginField;
        public EditText passwordField;
        public MaterialButton loginButton;
        public MaterialButton registerButton;
        public MaterialButton forgotPwdButton;
        public TextView registerLabel;
        public TextView otherLabel;
        public View registerDivider;
        public TextView loginText;
        public TextView loginOtherText;
        public MaterialButton deleteButton;
    }

    public LoginViews views;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        setContentView(R.layout.login_view);

        // The title is chosen only here; refreshUi does not change it when the state switches
        // later.
        if (PreferenceHelper.getLoggedInUser(this) == null) {
            getSupportActionBar().setTitle(getString(R.string.login_label));
        } else {
            getSupportActionBar().setTitle(getString(R.string.login_activity_name));
        }

        views = new LoginViews();
        views.loginLabel = findViewById(R.id.login_label);
        views.extraWebView = findViewById(R.id.login_extra);
        views.loginField = findViewById(R.id.login);
        views.passwordField = findViewById(R.id.password);
        views.loginButton = findViewById(R.id.login_button);
        views.registerButton = findViewById(R.id.register_button);
        views.forgotPwdButton = findViewById(R.id.forgot_pwd_button);
        views.registerDivider = findViewById(R.id.register_divider_view);
        views.registerLabel = findViewById(R.id.register_label);
        views.otherLabel = findViewById(R.id.other_label);
        views.loginText = findViewById(R.id.login_text_view);
        views.loginOtherText = findViewById(R.id.login_other_text_view);
        views.deleteButton = findViewById(R.id.delete_button);

        // The login result arrives through these, in either state.
        viewModel.getState().observe(this, new LoginStateObserver(this));
        viewModel.getEffect().observe(this, new LoginErrorObserver(this));

        // getExtras() is null when the intent carries no extras, and isSubscription then stays
        // false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isSubscription = extras.getBoolean("isSubscription", false);
        }
    }

    @Override
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        // getCurrentUser() returns null while no user is signed in, and that null is what the
        // logout branch waits for.
        FirebaseUser user = firebaseAuth.getCurrentUser();

        // The user must also be non-anonymous, so an anonymous sign-in does not close the screen.
        if (AuthMode.Login == pendingAction && user != null && !user.isAnonymous()) {
            Log.i("LoginActivity", new StringBuilder("onAuthStateChanged: signed in: ").append(user.getUid()).toString());

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The listener is removed before finish() so this activity gets no further callbacks.
            firebaseAuth.removeAuthStateListener(this);
            finish();

        } else if (AuthMode.Logout == pendingAction && currentUser != null && user == null) {
            Log.i("LoginActivity", new StringBuilder("onAuthStateChanged: signed out: ").append(currentUser.getUid()).toString());

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            firebaseAuth.removeAuthStateListener(this);

            finish();

        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Makes the same call on the shared instance that onAuthStateChanged makes with this once
        // an action completes.
        FirebaseAuth.getInstance().removeAuthStateListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen redraws the UI from the
        // currently stored user.
        refreshUi();

        // In subscription mode, a stored user (for example, one just logged in) closes the screen
        // right after the refresh.
        if (isSubscription ) {
            if (PreferenceHelper.getLoggedInUser(this) != null) {
                finish();
            }
        }
    }

    public final void refreshUi() {
        // Cleared on every refresh, so a typed password never survives a state switch or a resume.
        views.passwordField.setText("");

        if (PreferenceHelper.getLoggedInUser(this) == null) { // Logged out
            views.extraWebView.setVisibility(View.GONE);
            views.loginLabel.setVisibility(View.GONE);
            views.loginButton.setText(R.string.login_btn_label);
            views.loginField.setVisibility(View.VISIBLE);
            views.passwordField.setVisibility(View.VISIBLE);
            // Outside subscription mode, loginOtherText keeps the text from the layout.
            if(isSubscription) {
                views.loginOtherText.setText(R.string.login_other_text);
            }
            views.loginButton.setVisibility(View.VISIBLE);
            // New listener objects replace any set by an earlier refresh. The password field's
            // editor action gives the keyboard a second way to submit.
            views.loginButton.setOnClickListener(new LoginClickListener(this));
            views.passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
            views.registerButton.setOnClickListener(new RegisterClickListener(this));

        } else { // Logged in
            views.extraWebView.setVisibility(View.GONE);
            // Defaults to "" when no "login" key is stored, so the label then shows the logged_in
            // string with an empty name.
            String login = PreferenceHelper.getString(this, "login", "");

            views.registerLabel.setVisibility(View.GONE);
            views.otherLabel.setVisibility(View.GONE);
            views.registerDivider.setVisibility(View.GONE);
            views.loginText.setVisibility(View.GONE);
            views.loginOtherText.setVisibility(View.GONE);
            views.registerButton.setVisibility(View.GONE);
            views.forgotPwdButton.setVisibility(View.GONE);

            // The login name fills the format argument of the logged_in string resource.
            views.loginLabel.setText(getString(R.string.logged_in, login));
            views.loginLabel.setVisibility(View.VISIBLE);
            views.loginField.setVisibility(View.GONE);
            views.passwordField.setVisibility(View.GONE);

            views.loginButton.setText(R.string.logout_btn_label);
            // The same button that logs in is reused here, and its login listener is replaced by
            // the logout one.
            views.loginButton.setOnClickListener(new LogoutClickListener(this));

            views.deleteButton.setVisibility(View.VISIBLE);
            views.deleteButton.setOnClickListener(new DeleteClickListener(this));
        }
    }

    /**
     * The View parameter is not read. The public void method(View) signature fits an
     * android:onClick handler in a layout.
     */
    public void showForgotPwdDialog(View view) {
        // Inflated with a null parent because AlertDialog attaches the view to its own container.
        View dialogView = (LayoutInflater.from(this)).inflate(R.layout.dialog_submit_email_view, null);
        TextView descText = dialogView.findViewById(R.id.desc_text);
        descText.setText(R.string.reset_pwd_label);

        EditText userInput = dialogView.findViewById(R.id.enter_email);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.reset_pwd);
        // The EditText is handed to the listener so it can read the entered email when the button
        // is clicked, not when the dialog is built.
        builder.setView(dialogView).setPositiveButton(R.string.reset_pwd, new ResetPasswordListener(this, userInput))
                .setNegativeButton("Cancel", new ResetCancelListener());
        builder.create().show();
    }

    /**
     * Uses the same email layout as the reset dialog; only the texts and the positive-button
     * listener differ.
     */
    public void showResendDialog(View view) {
        View dialogView = (LayoutInflater.from(this)).inflate(R.layout.dialog_submit_email_view, null);
        TextView descText = dialogView.findViewById(R.id.desc_text);
        descText.setText(R.string.resend_label);

        EditText userInput = dialogView.findViewById(R.id.enter_email);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.resend_title);
        builder.setView(dialogView).setPositiveButton(R.string.resend_btn_label, new ResendEmailListener(this, userInput))
                .setNegativeButton("Cancel", new ResetCancelListener());
        builder.create().show();
    }

    /**
     * In offline mode only a toast is shown, and the session, listener and pending action stay
     * untouched.
     */
    public final void logout() {
        if (!PrefUtils.isOfflineMode(this)) {
            // Hiding the button stops a second logout from being started while this one is
            // pending.
            views.loginButton.setVisibility(View.GONE);

            // An indeterminate dialog that cannot be cancelled, so it stays up until
            // onAuthStateChanged dismisses it.
            progressDialog = ProgressDialog.show(this, "", "Logging out...", true, false);

            // Captured before the FirebaseAuth call below, because onAuthStateChanged's logout
            // branch compares a null auth user against this saved one.
            currentUser = FirebaseAuth.getInstance().getCurrentUser();
            // Set before the FirebaseAuth call so the pending action is already in place whenever
            // onAuthStateChanged runs.
            pendingAction = AuthMode.Logout;

            // Registered on the shared instance, the same one onPause unregisters from.
            FirebaseAuth.getInstance().addAuthStateListener(this);
            // The local session is cleared right away, whether or not onAuthStateChanged has run yet.
            PreferenceHelper.clearSession(this);

        } else {
            ToastUtils.showToast(this, getString(R.string.logout_failed));
        }
    }

}
