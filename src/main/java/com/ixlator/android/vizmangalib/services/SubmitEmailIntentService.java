/*
 * Posts one email address from the intent to one of two endpoints, chosen by the intent's int type
 * extra, and reports the outcome to the Messenger in the CALLER extra. A response with ok equal to
 * 1 is a success. Otherwise a msg field, if present, is passed on as errMsg in the reply's data
 * Bundle. arg1 holds 1 or 0, and arg2 holds the HTTP status, which is HTTP_OK unless an
 * ApiException supplies another.
 */
package com.ixlator.android.vizmangalib.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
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
import unnamed.JsonUtils;

/**
 * This service will submit an email address to the server.
 */
public class SubmitEmailIntentService extends BaseIntentService {

	public static final String TAG = SubmitEmailIntentService.class.getName();

	public SubmitEmailIntentService() {
		super(TAG);
	}

	@Override
	public final void onHandleIntent(Intent intent) {

		boolean result = false;
		int errorCode = HttpURLConnection.HTTP_OK;
		String errMsg = null;
		// A missing type extra defaults to 0, which selects EMAIL_URL; only type 1 picks
		// EMAIL_URL_TYPE_ONE, so type 2, for example, also goes to EMAIL_URL.
		int type = intent.getIntExtra("type", 0);

		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new NameValuePair("email", intent.getStringExtra("email")));

		// type 1 is submitted to a separate endpoint
		String url = type == 1 ? ApiClient.EMAIL_URL_TYPE_ONE
				: ApiClient.EMAIL_URL;

		try {
			JSONObject data = ApiClient.request("POST", url, params,
					PreferenceHelper.getRequestHeaders(this));

			// Success needs ok to be present and equal to 1. A response with ok 0 and a text msg
			// gives result false, arg2 200 and that text as errMsg.
			if (!data.isNull("ok") && data.getInt("ok") == 1) {
				result = true;
			} else if (!data.isNull("msg")) {
				errMsg = JsonUtils.getStringOrNull("msg", data);
			}

		} catch (ApiException ae) {
			errorCode = ae.statusCode;
		} catch (Exception ex) {
			// Any other exception is only logged with the URL, and the caller then receives 0 in
			// arg1 and 200 in arg2.
			Log.e(TAG, "Problem calling " + url);
		}

		Bundle extras = intent.getExtras();
		Messenger caller = (Messenger) extras.get("CALLER");

		if (caller == null) {
			Log.w(TAG, "caller null.");
		} else {
			try {
				Message msg = Message.obtain();
				msg.arg1 = result ? 1 : 0;
				msg.arg2 = errorCode;
				if (errMsg != null && !errMsg.isEmpty()) {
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
