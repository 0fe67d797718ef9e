/*
 * Handles a login request intent and reports the outcome to the Messenger passed in the CALLER
 * extra. When no session token is stored, it posts the login, pass and device Android ID to the
 * login endpoint. If the response's ok field is 1, it saves the returned data through
 * PreferenceHelper; otherwise the result stays false. The reply Message carries 1 or 0 in arg1 and
 * an HTTP status in arg2, which stays HTTP_OK unless an ApiException supplies its statusCode.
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

import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.NameValuePair;
import unnamed.PreferenceHelper;
import unnamed.BaseIntentService;

/**
 * This service will attempt to login. If a session token is already stored,
 * the login is reported as successful without contacting the server.
 */
public class LoginIntentService extends BaseIntentService {

	public static final String TAG = LoginIntentService.class.getName();

	public LoginIntentService() {
		super(TAG);
	}

	@Override
	public final void onHandleIntent(Intent intent) {

		boolean result = false;
		// arg2 defaults to 200, so a false result with 200 means the server answered without ok ==
		// 1 or some other exception occurred, not that the HTTP call failed.
		int errorCode = HttpURLConnection.HTTP_OK;

		// ensure that we are not already logged in
		if (PreferenceHelper.getSessionToken(this) == null) {

			String login = intent.getStringExtra("login");
			String pass = intent.getStringExtra("pass");
			// The device's Android ID is sent as instance_id to identify this installation to the
			// server.
			String instanceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new NameValuePair("login", login));
			params.add(new NameValuePair("pass", pass));
			params.add(new NameValuePair("instance_id", instanceId));

			try {
				JSONObject data = ApiClient.request("POST",
						ApiClient.LOGIN_URL, params,
						PreferenceHelper.getRequestHeaders(this));

				// getInt throws if ok is missing or not numeric; the generic catch below then
				// leaves result false.
				if (data.getInt("ok") == 1) {
					PreferenceHelper.saveLoginData(this, data);
					result = true;
				}

			} catch (ApiException ae) {
				errorCode = ae.statusCode;
			} catch (Exception ex) {
				Log.e(TAG, "Problem loading login data...");
			}
		} else {
			// An existing token counts as success without a network call, so arg2 stays HTTP_OK.
			result = true;
		}

		Bundle extras = intent.getExtras();

		// The caller supplies its reply Messenger under the CALLER extra; without one the outcome
		// is only logged.
		Messenger caller = (Messenger) extras.get("CALLER");

		if (caller == null) {
			Log.w(TAG, "Null caller");
		} else {
			try {
				Message msg = Message.obtain();
				msg.arg1 = result ? 1 : 0;
				msg.arg2 = errorCode;
				caller.send(msg);
			} catch (RemoteException e) {
				// caller must be dead, should we just return?
				Log.w(getClass().getName(), "Exception sending message", e);
			}
		}
	}
}
