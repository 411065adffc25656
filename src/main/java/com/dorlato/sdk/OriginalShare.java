/*
 * Turns JSON calls from the game into Android share, dial and view intents. Each public method
 * logs its JSON, reads one or two string keys, builds an intent through TextIntent or ImageIntent,
 * and starts it either through the system chooser (Choose) or aimed at the WeChat package
 * (ToWeChat); CallNumber and ShowHtml build their own intents. Every exception, from bad JSON or a
 * missing key to no app taking the intent, is caught and passed to MainActivity.CatchError. The
 * only shared state is the activity, used to start intents and read the app label.
 */
package com.dorlato.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

/**
 * Shares through the system's own intents, beside WeChat's SDK. Each method reads the game's JSON
 * and starts the intent its name says; a missing key, or no app to take the intent, goes to Lua
 * through CatchError.
 */
public class OriginalShare {

	/**
	 * Passed to setPackage, so WeChat shares go straight to that app without a chooser.
	 */
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	private MainActivity activity;

	public OriginalShare(MainActivity activity) {
		this.activity = activity;
	}

	public void OnCreate() {
		// Shared images go out as file:// URIs; the default VM policy would refuse to let them
		// leave the app.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}

	/**
	 * Used by ShareText, ShareUrl and ShareWeChatText, which pass no subject, and by ShareLink and
	 * ShareApp, which pass a title or the app label as EXTRA_SUBJECT.
	 */
	private static Intent TextIntent(String text, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		return intent;
	}

	private static Intent ImageIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return intent;
	}

	/**
	 * A chooser with no title, so the user picks which app receives the share.
	 */
	private void Choose(Intent intent) {
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * If no installed app has this package, startActivity throws ActivityNotFoundException, which
	 * the calling method's catch sends to CatchError.
	 */
	private void ToWeChat(Intent intent) {
		intent.setPackage(WECHAT_PACKAGE);
		activity.startActivity(intent);
	}

	/**
	 * getString throws JSONException for unparsable JSON or a missing key, so nothing is started
	 * in that case.
	 */
	public void ShareText(String json_str) {
		Log.e("minigame_sdk", "ShareText " + json_str);
		try {
			Choose(TextIntent(new JSONObject(json_str).getString("text"), null));
		} catch (Exception e) {
			MainActivity.CatchError("ShareText", e);
		}
	}

	public void ShareImage(String json_str) {
		Log.e("minigame_sdk", "ShareImage " + json_str);
		try {
			Choose(ImageIntent(new JSONObject(json_str).getString("image")));
		} catch (Exception e) {
			MainActivity.CatchError("ShareImage", e);
		}
	}

	/**
	 * Both url and title are required; the url becomes the text and the title the subject.
	 */
	public void ShareLink(String json_str) {
		Log.e("minigame_sdk", "ShareLink " + json_str);
		try {
			JSONObject json = new JSONObject(json_str);
			Choose(TextIntent(json.getString("url"), json.getString("title")));
		} catch (Exception e) {
			MainActivity.CatchError("ShareLink", e);
		}
	}

	public void ShareUrl(String json_str) {
		Log.e("minigame_sdk", "ShareUrl " + json_str);
		try {
			Choose(TextIntent(new JSONObject(json_str).getString("url"), null));
		} catch (Exception e) {
			MainActivity.CatchError("ShareUrl", e);
		}
	}

	public void ShareApp(String json_str) {
		Log.e("minigame_sdk", "ShareApp " + json_str);
		try {
			// The app's own label, resolved through the package manager, becomes the subject.
			String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
			Choose(TextIntent(new JSONObject(json_str).getString("text"), label));
		} catch (Exception e) {
			MainActivity.CatchError("ShareApp", e);
		}
	}

	public void CallNumber(String json_str) {
		Log.e("minigame_sdk", "CallNumber " + json_str);
		try {
			String number = new JSONObject(json_str).getString("number");
			// ACTION_DIAL opens the dialer with the number filled in and places no call; for
			// example 10086 becomes tel:10086.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		} catch (Exception e) {
			MainActivity.CatchError("CallNumber", e);
		}
	}

	public void ShowHtml(String json_str) {
		Log.e("minigame_sdk", "ShowHtml " + json_str);
		try {
			String url = new JSONObject(json_str).getString("url");
			// The URL is parsed as given and opened by whichever app handles its scheme.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			MainActivity.CatchError("ShowHtml", e);
		}
	}

	public void ShareWeChat(String json_str) {
		Log.e("minigame_sdk", "ShareWeChat " + json_str);
		try {
			ToWeChat(ImageIntent(new JSONObject(json_str).getString("image")));
		} catch (Exception e) {
			MainActivity.CatchError("ShareWeChat", e);
		}
	}

	public void ShareWeChatText(String json_str) {
		Log.e("minigame_sdk", "ShareWeChatText " + json_str);
		try {
			ToWeChat(TextIntent(new JSONObject(json_str).getString("text"), null));
		} catch (Exception e) {
			MainActivity.CatchError("ShareWeChatText", e);
		}
	}
}
