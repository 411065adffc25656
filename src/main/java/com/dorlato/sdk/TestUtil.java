package com.dorlato.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's check of the Java bridge: each test sends the JSON it is given back to Lua.
 */
public class TestUtil {

	private MainActivity activity;

	public TestUtil(MainActivity activity) {
		this.activity = activity;
	}

	public static void Test1(MainActivity activity, String json_str) {
		Log.e("minigame_sdk", "Test1 " + json_str);
		try {
			MainActivity.CallLua("Test1Result", new JSONObject(json_str));
		} catch (JSONException e) {
			MainActivity.CatchError("Test1", e);
		}
	}

	public void Test2(String json_str) {
		Log.e("minigame_sdk", "Test2 " + json_str);
		try {
			MainActivity.CallLua("Test2Result", new JSONObject(json_str));
		} catch (JSONException e) {
			MainActivity.CatchError("Test2", e);
		}
	}
}
