/*
 * Drives MainActivity under Robolectric and checks what reaches the game by reading back the lines
 * that UnityPlayer.UnitySendMessage logs. Helpers build the expected "SDK CallLua" line, deliver
 * broadcasts, and launch the activity while keeping its controller, so tests can then move it
 * through pause, resume, new intents and destroy. Each test covers one feature: battery, push
 * messages, URL scheme links, clipboard, vibration, Play services, QQ login and the bridge echo
 * checks. The static received, last and lua helpers are also used by OriginalShareTest and
 * WechatTest.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.tencent.connect.common.Constants;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** What the game received through UnitySendMessage, one "object method message" a line. */
	static List<String> received() {
		List<String> lines = new ArrayList<>();
		// ShadowLog keeps the test's log lines, so the list holds every message since launch or
		// since the last ShadowLog.clear.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			lines.add(item.msg);
		}
		return lines;
	}

	static String last() {
		List<String> lines = received();
		// Returns "" when nothing was sent, so an assertEquals against an expected line fails
		// rather than throwing on an empty list.
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
	}

	static String lua(String func_name, String param) {
		// The expected line is compared as a whole string, so key order matters: func_name first,
		// then param spliced in as raw JSON; lua("Test1Result", "{\"n\":1}") gives SDK CallLua
		// {"func_name":"Test1Result","param":{"n":1}}.
		return "SDK CallLua {\"func_name\":\"" + func_name + "\",\"param\":" + param + "}";
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Receivers run from the main looper, so idling it makes the activity handle the broadcast
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Kept by launch so tests can drive later lifecycle steps on the same activity.
	 */
	ActivityController<MainActivity> controller;

	MainActivity launch(Intent intent) {
		// setup() takes the activity through create, start and resume before it is returned.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void launchShowsPlayerAndReportsBattery() {
		MainActivity activity = launch(null);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The Unity player must be the first view of the content frame and must hold focus.
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertTrue(activity.mUnityPlayer.hasFocus());

		// Level 30 of scale 40 is expected as power 75 (30 * 100 / 40), and CHARGING status as
		// is_charging true.
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 40)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		String battery = lua("OnBatteryChange", "{\"power\":75,\"is_charging\":true}");
		assertEquals(battery, last());
		// A low-battery broadcast leaves the last report unchanged.
		broadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		assertEquals(battery, last());
		// Clearing the log first shows that GetBatterPowerInfo sends the stored report again, not
		// that the test sees the old line.
		ShadowLog.clear();
		activity.GetBatterPowerInfo();
		assertEquals(battery, last());
	}

	@Test
	public void pushMessageReachesGameUntilDestroy() {
		launch(null);
		// The message and extras strings are passed through under the keys messge and extras.
		broadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
				.putExtra(MainActivity.KEY_MESSAGE, "hello").putExtra(MainActivity.KEY_EXTRAS, "{}"));
		assertEquals(lua("OnReceiveMessage", "{\"messge\":\"hello\",\"extras\":\"{}\"}"), last());

		// After destroy no receiver stays registered with the application.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void urlSchemeLinkIsReportedOnEachResumeUntilCleaned() {
		// A view link is reported with its scheme and its param query value.
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavik://open?param=room1")));
		String room1 = lua("GetUrlSchemeResult", "{\"param\":\"room1\",\"scheme\":\"veltavik\"}");
		assertEquals(room1, last());
		ShadowLog.clear();
		// The same link is sent again on every resume, not only at launch.
		controller.pause().resume();
		assertEquals(room1, last());

		// A new intent while paused replaces the stored link, and the next resume reports room2.
		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavik://open?param=room2"))).resume();
		assertEquals(lua("GetUrlSchemeResult", "{\"param\":\"room2\",\"scheme\":\"veltavik\"}"), last());

		// After CleanUrlSchemeInfo neither a resume nor an explicit GetUrlSchemeInfo sends
		// anything.
		controller.get().CleanUrlSchemeInfo();
		ShadowLog.clear();
		controller.pause().resume();
		controller.get().GetUrlSchemeInfo();
		assertTrue(received().isEmpty());
	}

	@Test
	public void clipboardKeepsTextOnly() {
		MainActivity activity = launch(null);
		// SetClipboard answers with the text and is_ok; GetClipboard then reads back the same
		// text.
		activity.SetClipboard("{\"str\":\"code 42\"}");
		assertEquals(lua("SetClipboardResult", "{\"str\":\"code 42\",\"is_ok\":true}"), last());
		activity.GetClipboard();
		assertEquals(lua("GetClipboardResult", "{\"str\":\"code 42\"}"), last());

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// A clip holding only a URI, and an emptied clipboard, both read back as an empty str
		// rather than an error.
		clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://x/1")));
		activity.GetClipboard();
		assertEquals(lua("GetClipboardResult", "{\"str\":\"\"}"), last());
		clipboard.clearPrimaryClip();
		activity.GetClipboard();
		assertEquals(lua("GetClipboardResult", "{\"str\":\"\"}"), last());
	}

	@Test
	public void vibratorRunsOrReportsBadAmplitude() {
		MainActivity activity = launch(null);
		// A duration of 200 ms with amplitude 128 starts the vibrator for 200 ms.
		activity.FeedbackVibrator("{\"duration\":200,\"amplitude\":128}");
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());

		// An amplitude of 300 is expected to end in a CatchError line.
		activity.FeedbackVibrator("{\"duration\":200,\"amplitude\":300}");
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"FeedbackVibrator\""));
	}

	@Test
	public void missingPlayServicesIsReportedWithFixUpDialog() {
		// Robolectric provides no Google Play services, so the check reports have false and shows
		// the dialog offering a fix.
		launch(null).CheckHaveGooglePlayServices("{}");
		assertEquals(lua("poly.CheckHaveGooglePlayServicesResult", "{\"have\":false}"), last());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void qqLoginAnswerReachesGame() {
		// qq_api is static and outlives the activity; it is cleared before and after so this test
		// neither inherits nor leaves a QQ instance.
		MainActivity.qq_api = null;
		MainActivity activity = launch(null);
		activity.QQInit("{\"app_id\":\"1107\"}");
		activity.QQLogin("{}");
		// QQLogin starts the QQ login activity for a result, and the request carries the app id
		// given to QQInit.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("1107", asked.getStringExtra("app_id"));

		// An OK result with extras becomes onComplete in Tencent.onActivityResultData, and the
		// game gets those extras plus is_ok true.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("openid", "u1"));
		assertEquals(lua("QQLoginResult", "{\"openid\":\"u1\",\"is_ok\":true}"), last());
		// An OK result carrying error_code becomes onError, which reaches CatchError as QQLogin
		// onError.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error_code", -6));
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"QQLogin onError\""));
		MainActivity.qq_api = null;
	}

	@Test
	public void bridgeChecksEchoTheirJson() {
		MainActivity activity = launch(null);
		// Test1 and Test2 send their JSON back unchanged under Test1Result and Test2Result; JSON
		// that does not parse ends in CatchError named after the test.
		activity.Test1("{\"n\":1}");
		assertEquals(lua("Test1Result", "{\"n\":1}"), last());
		activity.Test2("{\"s\":\"x\"}");
		assertEquals(lua("Test2Result", "{\"s\":\"x\"}"), last());
		activity.Test2("not json");
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"Test2\""));
	}
}
