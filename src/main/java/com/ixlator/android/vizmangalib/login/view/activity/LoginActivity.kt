/*
 * Shows either a sign-in form or a signed-in panel, depending on the view model's state, and
 * finishes once Firebase reports that a sign-in or sign-out has completed. In onResume the
 * activity observes the view model's state and events, then sends Refresh; submitLogin and logout
 * start the work. When a login succeeds or a logout begins, the activity sets mode, records the
 * current user and registers itself as an auth listener. onAuthStateChanged then acts only on the
 * transition that matches mode. onPause removes the auth listener and both observers.
 */
package com.ixlator.android.vizmangalib.login.view.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import com.google.firebase.auth.FirebaseAuth
import com.ixlator.android.vizmangalib.login.viewmodel.LoginViewModel
import unnamed.AccountUtils
import unnamed.AuthUser
import unnamed.BaseActivity
import unnamed.DialogDismissAction
import unnamed.Dialogs
import unnamed.LinkClickAction
import unnamed.LinkTextHelper
import unnamed.LoginAction
import unnamed.LoginEventListener
import unnamed.LoginViewBinding
import unnamed.LoginViewEvent
import unnamed.SupportDialogAction
import unnamed.SupportRequestAction

class LoginActivity : BaseActivity(), FirebaseAuth.AuthStateListener {
    private lateinit var binding: LoginViewBinding
    private val viewModel: LoginViewModel by viewModels()
    lateinit var loginEvent: LoginEventListener
    /**
     * Shown by submitLogin or logout and dismissed by onAuthStateChanged or on LoginFailed.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Captured just before the listener is registered; the Logout branch needs it non-null, so a
     * sign-out that starts with no current user never finishes here.
     */
    private var previousUser: AuthUser? = null
    /**
     * Stays null until a login succeeds or a logout starts; while it is null, onAuthStateChanged
     * ignores every callback.
     */
    private var mode: Mode? = null
    private var isSubscription: Boolean = false

    override fun onAuthStateChanged(auth: FirebaseAuth) {
        val user = auth.currentUser
        when {
            // Firebase also calls the listener as soon as it is registered, so if a non-anonymous
            // user is already present this branch runs at once. An anonymous user leaves the
            // activity open.
            Mode.Login == mode && user != null && !user.isAnonymous() -> {
                Log.i("LoginActivity", "onAuthStateChanged: signed in: ${user.userId()}")
                progressDialog?.dismiss()
                // The listener is removed before finishing so that later auth changes cannot run a
                // branch twice.
                auth.removeAuthStateListener(this)
                // loginEvent is lateinit and must be assigned before this runs; reading it unset
                // throws.
                loginEvent.onLoggedIn()
                finish()
            }

            // Matches only a change from a recorded user to no user; a callback that still has a
            // user is ignored.
            Mode.Logout == mode && previousUser != null && user == null -> {
                Log.i("LoginActivity", "onAuthStateChanged: signed out: ${previousUser?.userId()}")
                progressDialog?.dismiss()
                auth.removeAuthStateListener(this)
                viewModel.handleEvent(LoginAction.SignedOut)
                loginEvent.onLoggedOut()
                finish()
            }

            else -> {}
        }
    }

    /**
     * Treats the app bar's up button as a back press and returns true to show it was handled.
     */
    override fun onUpNavigation(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun logout() {
        // When offline, only a message is shown and mode, previousUser and the listener are left
        // unchanged.
        if (AccountUtils.isOnline(this)) {
            binding.loginButton.visibility = View.GONE
            progressDialog = ProgressDialog.show(this, "", "Logging out...", true, false)
            previousUser = FirebaseAuth.getInstance().currentUser
            mode = Mode.Logout
            // The listener is added before signOut so that the sign-out transition is seen.
            FirebaseAuth.getInstance().addAuthStateListener(this)
            AccountUtils.signOut(this)
        } else {
            Dialogs.showMessage(this, getString(com.ixlator.android.R.string.logout_failed))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        getAppBar()?.setUpButtonEnabled(true)
        getAppBar()?.show()
        // Without extras, isSubscription stays false.
        intent.extras?.let { bundle ->
            isSubscription = bundle.getBoolean("isSubscription", false)
        }
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return early, so the rest of onResume still runs while the activity is
        // finishing.
        if (isSubscription && AccountUtils.getLoggedInUser(this) != null) {
            finish()
        }
        // Observers are added on every resume; onPause removes them, which keeps them from
        // stacking up.
        viewModel.state.observe(this) { viewState ->
            if (viewState.isLoggedIn) {
                getAppBar()?.setTitle(getString(com.ixlator.android.R.string.login_activity_name))
                // Falls back to an empty login name when the preference is not set.
                val login = AccountUtils.readPreference(this, "login", "")
                binding.llLoginContainer.visibility = View.GONE
                binding.llLoggedInContainer.visibility = View.VISIBLE
                binding.tvLoggedIn.text = getString(com.ixlator.android.R.string.logged_in, login)
                // Click listeners are set again on each state emission, and each new one replaces
                // the last.
                binding.btnLoggedIn.setOnClickListener {
                    finish()
                }
                binding.btnDelete.setOnClickListener {
                    logout()
                }
            } else {
                getAppBar()?.setTitle(getString(com.ixlator.android.R.string.login_label))
                binding.loginButton.setText(com.ixlator.android.R.string.login_btn_label)
                binding.login.visibility = View.VISIBLE
                // Moves focus from the login field to the password field on the keyboard's Next
                // action.
                binding.login.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        binding.password.requestFocus()
                        return@setOnEditorActionListener true
                    }
                    false
                }

                binding.password.visibility = View.VISIBLE
                // The password is cleared each time a logged-out state arrives.
                binding.password.setText("")
                binding.loginButton.visibility = View.VISIBLE
                binding.loginButton.setOnClickListener {
                    submitLogin()
                }

                // Submits on an IME_NULL action when the key is Enter and the event is a key-down.
                binding.password.setOnEditorActionListener { _, actionId, event ->
                    if (
                        actionId == EditorInfo.IME_NULL &&
                        (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                    ) {
                        submitLogin()
                        return@setOnEditorActionListener true
                    }
                    false
                }
                // shared handler for the "create account" and "forgot password" links
                val registerRecoverClickHandler = LinkClickAction(12, this)
                // Both links share one LinkClickAction instance.
                LinkTextHelper.attach(binding.tvCreateAccount).linkClickListener = registerRecoverClickHandler
                LinkTextHelper.attach(binding.tvForgotPwd).linkClickListener = registerRecoverClickHandler
            }
        }

        viewModel.events.observe(this) { viewEvent ->
            when (viewEvent) {
                is LoginViewEvent.AccountError -> Dialogs.showActionDialog(
                    this,
                    SupportDialogAction(3, this),
                    null,
                    viewEvent.message,
                    "Contact Support",
                    null,
                )

                is LoginViewEvent.LogoutRequested -> logout()
                is LoginViewEvent.LoginSucceeded -> {
                    // onResume never re-adds the auth listener; it is registered only here and in
                    // logout.
                    previousUser = FirebaseAuth.getInstance().currentUser
                    mode = Mode.Login
                    FirebaseAuth.getInstance().addAuthStateListener(this)
                }

                is LoginViewEvent.ShowMessage -> Dialogs.showMessage(this, viewEvent.message)
                is LoginViewEvent.SupportError -> Dialogs.showActionDialog(this, SupportRequestAction(this, 0), null, viewEvent.message, "Contact Support", null)
                is LoginViewEvent.ResetPasswordFailed -> Dialogs.showMessage(this, viewEvent.message)
                is LoginViewEvent.ResetPasswordSucceeded -> Dialogs.showMessage(this, getString(com.ixlator.android.R.string.reset_pwd_success))
                is LoginViewEvent.LoginFailed -> {
                    // Dismisses the dialog from submitLogin and makes the button clickable again,
                    // reversing what submitLogin did.
                    progressDialog?.dismiss()
                    Dialogs.showError(
                        this, viewEvent.message,
                        DialogDismissAction(this, 1),
                    )
                    binding.loginButton.isClickable = true
                }
            }
        }
        // Sent after both observers are attached, so whatever the view model emits in response
        // reaches them.
        viewModel.handleEvent(LoginAction.Refresh)
    }

    private fun submitLogin() {
        // Both fields are sent as typed, with no trimming or empty check in this method.
        val email = binding.login.text.toString()
        val password = binding.password.text.toString()
        // Blocks repeat taps until the result arrives; only LoginFailed re-enables the button.
        binding.loginButton.isClickable = false
        progressDialog = ProgressDialog.show(this, "", getString(com.ixlator.android.R.string.logging_in, email), true)
        viewModel.handleEvent(LoginAction.SignIn(email, password))
    }

    override fun onPause() {
        super.onPause()
        // An auth change that happens while the activity is paused is not seen by
        // onAuthStateChanged.
        FirebaseAuth.getInstance().removeAuthStateListener(this)
        // onResume observes both again.
        viewModel.state.removeObservers(this)
        viewModel.events.removeObservers(this)
    }

    /**
     * Tells onAuthStateChanged which transition it is waiting for.
     */
    enum class Mode {
        Login,
        Logout,
    }
}
