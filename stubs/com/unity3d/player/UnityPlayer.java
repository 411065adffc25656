// Stand-in for the Unity engine's player, which no registry serves: a plain view with the members
// that MainActivity calls. UnitySendMessage only logs what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {

	public static final String TAG = "UnitySendMessage";

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Logs one line, "gameObject method message", under the tag UnitySendMessage. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + " " + method + " " + message);
	}

	public void quit() {
		Log.i("UnityPlayer", "quit");
	}

	public void pause() {
		Log.i("UnityPlayer", "pause");
	}

	public void resume() {
		Log.i("UnityPlayer", "resume");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i("UnityPlayer", "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("UnityPlayer", "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i("UnityPlayer", "injectEvent " + event);
		return true;
	}
}
