/*
 * Creates an account by posting the intent's registration fields, fixed terms and start_session
 * flags, and the device Android ID to the register endpoint. A response with created equal to 1
 * carries a new session, so its data is saved through PreferenceHelper and a signup-finished
 * analytics event is logged. Otherwise a non-null errors field becomes a message for the caller.
 * The result, the HTTP status and any message are sent to the Messenger in the CALLER extra.
 */
package com.ixlator.android.vizmangalib.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.NameValuePair;
import unnamed.PreferenceHelper;
import unnamed.BaseIntentService;
import unnamed.JsonUtils;

/**
 * This service creates an account with the ixlator service.
 */
public class RegisterIntentService extends BaseIntentService {

	public static final String TAG = RegisterIntentService.class.getName();

	public RegisterIntentService() {
		super(TAG);
	}

	@Override
	public final void onHandleIntent(Intent intent) {

		boolean result = false;
		int errorCode = HttpURLConnection.HTTP_OK;
		// Stays null unless the response lacks created == 1 and has a non-null errors field.
		String errMsg = null;

		String instanceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new NameValuePair("login", intent.getStringExtra("login")));
		params.add(new NameValuePair("pass", intent.getStringExtra("pass")));
		params.add(new NameValuePair("pass2", intent
				.getStringExtra("pass2")));
		params.add(new NameValuePair("email", intent.getStringExtra("email")));
		params.add(new NameValuePair("created_date", intent.getStringExtra("created_date")));
		// Terms acceptance is always sent as yes; the intent carries no value for it.
		params.add(new NameValuePair("terms", "yes"));

		// request link to a session
		params.add(new NameValuePair("start_session", "y"));
		params.add(new NameValuePair("instance_id", instanceId));

		try {
			JSONObject data = ApiClient.request("POST",
					ApiClient.REGISTER_URL, params,
					PreferenceHelper.getRequestHeaders(this));

			// isNull is true for a missing key or JSON null, so getInt runs only when created has
			// a value.
			if (!data.isNull("created") && data.getInt("created") == 1) {
				// receive the session data
				PreferenceHelper.saveLoginData(this, data);
				result = true;

				// The event is logged only after the session data is saved, so it marks a
				// completed signup.
				Analytics.logEvent(this,
						Analytics.AnalyticsEvent.SIGNUP_FINISH, new Bundle());
			} else if (!data.isNull("errors")) {
				errMsg = JsonUtils.getStringOrNull("errors", data);
			}

		} catch (ApiException ae) {
			// An HTTP failure leaves errMsg null, so the caller gets only the status code in arg2.
			errorCode = ae.statusCode;
		} catch (Exception ex) {
			Log.e(TAG, "Problem loading registration data...", ex);
		}

		Bundle extras = intent.getExtras();

		Messenger caller = (Messenger) extras.get("CALLER");

		if (caller == null) {
			Log.w(TAG, "Null caller.");
		} else {

			try {

				Message msg = Message.obtain();
				msg.arg1 = result ? 1 : 0;
				msg.arg2 = errorCode;
				// The data Bundle is attached only for a non-empty message, so the receiver must
				// treat a missing errMsg key as no server text.
				if (errMsg != null && errMsg.length() > 0) {
					Bundle data = new Bundle(1);
					data.putString("errMsg", errMsg);
					msg.setData(data);
				}
				caller.send(msg);

			} catch (RemoteException e) {
				// caller must be dead, should we just return?
				Log.w(getClass().getName(), "Exception sending message", e);

			}
		}
	}
}
