/*
 * Shows the account registration form and reacts to RegisterViewModel output. onCreate inflates
 * the binding, builds a UTC birth-date picker and wires click listeners for the create-account
 * button, the date field and the link texts; the state observer copies a nonblank birthdate
 * display string into the date field. onResume logs a signup start, attaches the picker's
 * selection listener and observes one-off effects, and onPause removes both, so each resume
 * registers them once. Every effect dismisses any progress dialog, makes the create button
 * clickable again and shows an alert for failure, success or validation errors.
 */
package com.ixlator.android.vizmangalib.register.view.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.WebviewActivity
import com.ixlator.android.vizmangalib.register.viewmodel.RegisterViewModel
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import unnamed.BaseActivity
import unnamed.ButtonClickListener
import unnamed.DatePickerListener
import unnamed.DialogHelper
import unnamed.EventLogger
import unnamed.FinishClickListener
import unnamed.LinkClickListener
import unnamed.LoginCallback
import unnamed.RegisterBinding
import unnamed.RegisterEffect
import unnamed.RetryClickListener
import unnamed.DismissClickListener
import unnamed.TermsLinkListener
import unnamed.TextFieldHelper

/**
 * The register form. This loads up a date picker for the birth date.
 */
class RegisterActivity : BaseActivity() {

    /**
     * The viewModels delegate creates the view model on first access and keeps it across
     * configuration changes.
     */
    private val viewModel by viewModels<RegisterViewModel>();
    private lateinit var binding: RegisterBinding;

    private var progressDialog: ProgressDialog? = null;
    /**
     * Must be assigned before a Success effect arrives; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginEvent: LoginCallback;
    private var locale:Locale? = null;
    private var datePicker: MaterialDatePicker<Long>? = null;
    private var date:Date? = Date();
    /**
     * The calendar works in UTC so its fields match the UTC-midnight millisecond values
     * MaterialDatePicker uses.
     */
    private val timeZone:TimeZone = TimeZone.getTimeZone("UTC");
    private val calendar:Calendar = Calendar.getInstance(timeZone);

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow goes through the back dispatcher, so it acts like the system back action,
        // including any registered back callbacks.
        onBackPressedDispatcher.onBackPressed();
        return true;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent, and its root becomes the whole content view; getBinding
        // exposes it to the effect handlers.
        binding = RegisterBinding.inflate(layoutInflater, null, false);
        setContentView(this.binding.root);

        val supportActionBar = this.supportActionBar;
        if (supportActionBar != null) {
            supportActionBar.title = getString(R.string.register_detail_activity_name);
        }

        locale = resources.configuration.locale;

        // open the picker on today's date, keeping the current month
        // The month is read before the calendar is moved to today's UTC date, then set back onto
        // it. The picker opens at the resulting time.
        val month = calendar.get(Calendar.MONTH);
        // todayInUtcMilliseconds returns midnight UTC of the current day, so the opening time has
        // no time-of-day part.
        calendar.timeInMillis = MaterialDatePicker.todayInUtcMilliseconds();
        calendar.set(Calendar.MONTH, month);

        // Build date picker

        val calendarConstraintsBuilder = CalendarConstraints.Builder();
        // setOpenAt only chooses which month is shown first; no start or end bounds are set here,
        // so the builder's default range applies.
        calendarConstraintsBuilder.setOpenAt(calendar.timeInMillis);
        val constraints = calendarConstraintsBuilder.build();

        // INPUT_MODE_TEXT opens the picker on its typed-date field rather than the calendar grid.
        val builder = MaterialDatePicker.Builder.datePicker()
            .setTheme(R.style.Theme_IxlaTor_DatePicker)
            .setCalendarConstraints(constraints)
            .setTitleText("Select Birth Date")
            .setInputMode(MaterialDatePicker.INPUT_MODE_TEXT)
            .build();

        // Stored in a field so onResume and onPause can add and clear its positive-button
        // listener.
        this.datePicker = builder;

        // enable back-arrow in appbar
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        this.supportActionBar!!.show();

        // handle taps on the links in the terms and log-in texts

        val linkListener = TermsLinkListener(this);
        // One TermsLinkListener instance serves both the terms text and the log-in text.
        TextFieldHelper.attach(binding.termsDisplay).clickListener = linkListener;
        TextFieldHelper.attach(binding.tvLogIn).clickListener = linkListener;

        //create account req

        binding.createAccountButton.setOnClickListener(
            ButtonClickListener(4, this));

        // birth date input

        binding.dateInput.setOnClickListener(
            LinkClickListener(3, this));

        //observe model

        viewModel.state.observe(
            this) { state ->

            if (!state.birthdateDisplay.isBlank()) {
                // Blank display strings are skipped, so a state without a birthdate does not wipe
                // the text already in the field.
                binding.dateInput.setText(state.birthdateDisplay);
            }
        }
    }
    fun getBinding(): RegisterBinding {
      return binding
    }

    override fun onResume() {
        super.onResume();

        // capture signup start event
        EventLogger.logEvent(this, EventLogger.Event.SIGNUP_START, Bundle());

        // add date picker listener

        val pickerListener = this.datePicker;
        if (pickerListener != null) {
            val selectionCallback = DatePickerListener(this);
            // A new DatePickerListener is added on every resume; clearing all positive-button
            // listeners in onPause keeps them from piling up.
            pickerListener.addOnPositiveButtonClickListener(selectionCallback);
        }

        // observe one-off effects

        viewModel.effect.observe(
            this) { event: RegisterEffect ->
            val activity: RegisterActivity = this;

            // With a nonblank message, the message is formatted into registration_err and always
            // shown in a retry alert. With a blank one, the text falls back to
            // registration_failed, DialogHelper.handleError gets the first chance, and the retry
            // alert appears only if handleError returns false.
            if (event is RegisterEffect.Failure) {
                val progressDialog = activity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                val errMsg = event.message;
                var handled = false;
                val message: String;
                if (!errMsg.isBlank() && errMsg.length != 0) {
                    message = activity.getString(R.string.registration_err, errMsg);
                } else {
                    message = activity.getString(R.string.registration_failed);
                    handled = DialogHelper.handleError(activity, event.error, true);
                }

                if (!handled) {
                    val rc = RetryClickListener(activity, 2);
                    DialogHelper.showAlert(activity, message, rc);
                }
                // The button is made clickable again after every outcome, so the form can be
                // submitted again.
                activity.getBinding().createAccountButton.isClickable = true;
            } else if (event is RegisterEffect.Success) {
                val progressDialog = activity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }
                // Login is announced before the signup-finish event is logged and before the
                // success alert is shown.
                activity.loginEvent.notifyLogin();
                EventLogger.logEvent(activity, EventLogger.Event.SIGNUP_FINISH, Bundle());
                DialogHelper.showAlert(activity, activity.getString(R.string.register_success_msg),
                    FinishClickListener(activity, 2));
                activity.getBinding().createAccountButton.isClickable = true;
            } else if (event is RegisterEffect.ValidationErrors) {
                val dialog = activity.progressDialog;
                if (dialog != null) {
                    dialog.dismiss()
                }

                activity.getBinding().createAccountButton.setClickable(true);
                // For errors "Email taken" and "Password too short", the text is the heading line
                // followed by two lines, each starting with a bullet.
                val errorString = StringBuilder();
                errorString.append("Please address these errors prior to submitting:");
                val errorIterator = event.errors.iterator();
                while (errorIterator.hasNext()) {
                    errorString.append("\n\u2022 ");
                    errorString.append(errorIterator.next())
                }

                DialogHelper.showAlert(activity, errorString.toString(),
                    DismissClickListener(activity, 2));
            }
        }
    }

    override fun onPause() {
        super.onPause();
        // onResume adds the picker listener and the effect observer again.
        datePicker?.clearOnPositiveButtonClickListeners();
        // Removes every effect observer tied to this activity, leaving observers of other
        // lifecycle owners in place.
        viewModel.effect.removeObservers(this);
    }

    // Launch Privacy Policy Page

    fun showPrivacyPolicy(view: View?) {
        WebviewActivity.openPrivacyPolicy(this)
    }

    // Launch Terms of Use Page

    fun showTerms(view: View?) {
        WebviewActivity.openTerms(this)
    }

    companion object {
        const val DEFAULT_INDEX = 0;
    }
}
