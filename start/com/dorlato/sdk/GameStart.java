package com.dorlato.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: launches MainActivity through its lifecycle, with Robolectric as the
 * Android host, and plays the game's part. It reads game calls, one "Method {json}" a line, from
 * the file that -Dcalls names, calls each on the activity by name as Unity's bridge does, and
 * prints what the game receives and each intent that the activity starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void play() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int shown = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("game> " + line);
				String[] call = line.trim().split(" ", 2);
				if (call.length == 1) {
					MainActivity.class.getMethod(call[0]).invoke(activity);
				} else {
					MainActivity.class.getMethod(call[0], String.class).invoke(activity, call[1]);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
			for (; shown < sent.size(); shown++) {
				System.out.println("  to game: " + sent.get(shown).msg);
			}
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
				Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
				System.out.println("  started: " + intent.toUri(0) + (inner == null ? "" : " of " + inner.toUri(0)));
			}
		}
	}
}
