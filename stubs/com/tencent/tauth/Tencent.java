// Stand-in for QQ's SDK, a sign-in service that no registry serves. login asks the QQ app for a
// result; onActivityResultData turns the QQ app's answer into a call on the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE);
		intent.putExtra("app_id", appId);
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
	}

	/**
	 * A cancelled result, or none, is onCancel; an answer with "error_code" is onError; any
	 * other answer is onComplete with its extras as a JSONObject.
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return;
		}
		if (data.hasExtra("error_code")) {
			listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_message")));
			return;
		}
		JSONObject json = new JSONObject();
		Bundle extras = data.getExtras();
		try {
			if (extras != null) {
				for (String key : extras.keySet()) {
					json.put(key, JSONObject.wrap(extras.get(key)));
				}
			}
			listener.onComplete(json);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.toString()));
		}
	}
}
