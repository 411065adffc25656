package com.dorlato.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's check of the Java bridge: each test sends the JSON it is given back to Lua.
 */
public class TestUtil {

	public TestUtil(MainActivity activity) {
	}

	public static void Test1(MainActivity activity, String json_str) {
		Echo("Test1", json_str);
	}

	public void Test2(String json_str) {
		Echo("Test2", json_str);
	}

	private static void Echo(String test, String json_str) {
		Log.e("minigame_sdk", test + " " + json_str);
		try {
			MainActivity.CallLua(test + "Result", new JSONObject(json_str));
		} catch (JSONException e) {
			MainActivity.CatchError(test, e);
		}
	}
}
