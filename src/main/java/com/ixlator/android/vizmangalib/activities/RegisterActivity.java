/*
 * Collects registration details: login, email, a password typed twice, a date of birth chosen
 * through a managed date-picker dialog, and a terms toggle whose text links go to
 * TermsLinkListener. The picker writes the chosen date into the shared calendar field and shows it
 * as month/day/year. The create-account listener attached on each resume receives this activity.
 * Every resume also logs a signup-start analytics event.
 */
package com.ixlator.android.vizmangalib.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

import java.util.Calendar;

import unnamed.Analytics;
import unnamed.ClickableLinkMovementMethod;
import unnamed.CreateAccountListener;
import unnamed.DobClickListener;
import unnamed.PrefUtils;
import unnamed.TermsLinkListener;

public class RegisterActivity extends AppCompatActivity {
    /**
     * The only id that onCreateDialog handles. Activity's managed-dialog callback receives the id
     * given to showDialog.
     */
    public static final int DATE_DIALOG_ID = 0;

    /**
     * Starts at the current date, so the first picker opens on today and later ones open on the
     * last date picked.
     */
    public Calendar calendar = Calendar.getInstance();

    public ProgressDialog progressDialog;

    public static final class RegisterViews {
        public EditText loginField;
        public EditText emailField;
        public EditText passwordField;
        public EditText retypePasswordField;
        public TextView dobDisplay;
        public MaterialButton dobButton;
        public ToggleButton termsToggle;
        public TextView termsDisplay;
        public MaterialButton createAccountButton;
    }

    public RegisterViews views;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_view);

        getSupportActionBar().setTitle(getString(R.string.register_detail_activity_name));

        views = new RegisterViews();
        views.createAccountButton = findViewById(R.id.create_account_button);
        views.loginField = findViewById(R.id.new_login);
        views.emailField = findViewById(R.id.new_email);
        views.passwordField = findViewById(R.id.new_pwd);
        views.retypePasswordField = findViewById(R.id.new_pwd_retype);
        views.dobDisplay = findViewById(R.id.dob_display);
        views.dobButton = findViewById(R.id.dob_button);
        views.termsDisplay = findViewById(R.id.terms_display);
        views.termsToggle = findViewById(R.id.terms_toggle);

        ClickableLinkMovementMethod termsLinkMovement = new ClickableLinkMovementMethod();
        termsLinkMovement.setOnLinkClickListener(new TermsLinkListener(this));

        // The loop gives the shared link movement method to each view in the array, which now
        // holds only the terms text.
        TextView[] ableToClickViews = new TextView[1];
        ableToClickViews[0] = views.termsDisplay;

        for (TextView nextView : ableToClickViews) {
            nextView.setMovementMethod(termsLinkMovement);
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Only id DATE_DIALOG_ID builds a dialog. Any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                // the picker opens on the date currently held in calendar
                DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();

                // getButton returns the buttons only after show(), so the recolouring has to
                // follow dialog.show().
                if (PrefUtils.isDarkTheme(this)) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.viz_red));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.viz_red));
                }

                return dialog;

            default:
                break;
        }

        return null;
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Calendar months are zero-based, hence the +1 below. For example, choosing 5 March 2000
        // stores month 2 and displays "3/5/2000 " with a trailing space.
        calendar.set(year, month, day);
        RegisterActivity registerActivity = RegisterActivity.this;
        registerActivity.views.dobDisplay.setText(registerActivity.getString(R.string.dob, (new StringBuilder())
                .append(calendar.get(Calendar.MONTH) + 1).append("/")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append("/")
                .append(calendar.get(Calendar.YEAR)).append(" ")));
        }

    };

    /**
     * The View parameter is unused; the signature fits an android:onClick handler, as does
     * showTerms.
     */
    public void showPrivacyPolicy(View view) {
        WebviewActivity.openPrivacyPolicy(this);
    }

    public void showTerms(View view) {
        WebviewActivity.openTerms(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The event is logged on every resume, not only on first open, so returning from another
        // activity logs it again.
        Analytics.logEvent(this, Analytics.AnalyticsEvent.SIGNUP_START, new Bundle());

        // Both listeners are recreated on each resume and replace the earlier ones.
        views.dobButton.setOnClickListener(new DobClickListener(this));
        views.createAccountButton.setOnClickListener(new CreateAccountListener(this, this));
    }
}
