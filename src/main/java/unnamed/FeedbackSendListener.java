/*
 * Reads the form through activity.views and checks the trimmed text on the UI thread. It then
 * posts the email and text from a background thread. A progress dialog stored on the activity
 * covers the request. The worker switches back to the UI thread to dismiss that dialog and show
 * either the sent or the not-sent message. Only a successful send finishes the activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The feedback form's send button: refuses an empty message, otherwise posts the email and text to
 * the backend with a progress dialog showing, then thanks the user and closes the form, or says
 * that it could not be sent.
 */
public final class FeedbackSendListener implements View.OnClickListener {

    public static final String FEEDBACK_URL = "https://api.service.example/manga/feedback";
    /**
     * One thread shared by every instance, so feedback sends run one at a time.
     */
    private static final Executor SENDER = Executors.newSingleThreadExecutor();

    public final Context context;
    public final FeedbackActivity activity;

    public FeedbackSendListener(Context context, FeedbackActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Text that is only whitespace trims to empty and is refused just like an empty field.
        String text = activity.views.textField.getText().toString().trim();
        if (text.isEmpty()) {
            ActivityUtils.showMessage(context, context.getString(R.string.feedback_empty));
            return;
        }
        List<NameValuePair> params = new ArrayList<>(2);
        params.add(new NameValuePair("email", activity.views.emailField.getText().toString().trim()));
        params.add(new NameValuePair("text", text));
        // The field text is read here on the UI thread. The background task receives only the
        // finished params and headers.
        Map<String, String> headers = PreferenceHelper.getRequestHeaders(context);
        // Indeterminate and not cancelable, so the user cannot close the dialog while the request
        // runs. It is stored on the activity so the UI-thread callback can dismiss it.
        activity.progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.feedback_sending), true, false);
        SENDER.execute(() -> {
            boolean sent;
            try {
                ApiClient.request("POST", FEEDBACK_URL, params, headers);
                sent = true;
            } catch (ApiException | NetworkRequestException e) {
                sent = false;
            }
            // A lambda can capture only effectively final locals, so the result is copied into
            // success.
            boolean success = sent;
            activity.runOnUiThread(() -> {
                activity.progressDialog.dismiss();
                if (success) {
                    ActivityUtils.showMessage(context, context.getString(R.string.feedback_sent));
                    activity.finish();
                } else {
                    ActivityUtils.showMessage(context, context.getString(R.string.feedback_not_sent));
                }
            });
        });
    }
}
