/*
 * Shows a feedback form with email and message fields and a send button, and sets the action bar
 * title. onCreate fills the FeedbackViews holder before onResume reads the send button from it, so
 * the click listener is attached only once the views exist.
 */
package com.ixlator.android.vizmangalib.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

import unnamed.FeedbackSendListener;

public class FeedbackActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public static final class FeedbackViews {
        public EditText emailField;
        public EditText textField;
        public MaterialButton sendButton;
    }

    public FeedbackViews views;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_view);

        views = new FeedbackViews();
        views.emailField = findViewById(R.id.feedback_email);
        views.textField = findViewById(R.id.feedback_text);
        views.sendButton = findViewById(R.id.feedback_button);

        getSupportActionBar().setTitle(getString(R.string.feedback_activity_name));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // This runs on every resume, so a new listener replaces the old one each time; the
        // activity is passed as both constructor arguments.
        views.sendButton.setOnClickListener(new FeedbackSendListener(this, this));
    }
}
