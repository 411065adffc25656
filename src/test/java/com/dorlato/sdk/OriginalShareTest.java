/*
 * Checks that each OriginalShare method, reached through MainActivity, starts the intent the game
 * asked for. A fresh activity is launched before every test, and started() takes the next intent
 * the activity started, so each call is checked right after it is made; chosen() further requires
 * a chooser wrapping an ACTION_SEND intent. Failures are checked through the CatchError line that
 * last() reads back.
 */
package com.dorlato.sdk;

import static com.dorlato.sdk.MainActivityTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OriginalShareTest {

	MainActivity activity;

	@Before
	public void launch() {
		// A new activity per test, so each test starts with no started intents queued.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	Intent started() {
		// Removes and returns the oldest started intent not yet taken, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The intent offered through the system chooser. */
	Intent chosen() {
		Intent chooser = started();
		// Choose wraps the share in ACTION_CHOOSER, and the share itself travels in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		return intent;
	}

	@Test
	public void sharesGoThroughChooser() {
		activity.ShareText("{\"text\":\"join me\"}");
		assertEquals("join me", chosen().getStringExtra(Intent.EXTRA_TEXT));

		activity.ShareImage("{\"image\":\"/sdcard/shot.png\"}");
		Intent image = chosen();
		assertEquals("image/*", image.getType());
		assertEquals(Uri.parse("file:///sdcard/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

		activity.ShareLink("{\"title\":\"Event\",\"url\":\"https://example.org/e\"}");
		Intent link = chosen();
		// ShareLink sends the url as text and the title as subject.
		assertEquals("https://example.org/e", link.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Event", link.getStringExtra(Intent.EXTRA_SUBJECT));

		activity.ShareUrl("{\"url\":\"https://example.org/u\"}");
		assertEquals("https://example.org/u", chosen().getStringExtra(Intent.EXTRA_TEXT));

		activity.ShareApp("{\"text\":\"play this\"}");
		Intent app = chosen();
		assertEquals("play this", app.getStringExtra(Intent.EXTRA_TEXT));
		// ShareApp's subject is the application label read from the package manager.
		assertEquals("Veltavik", app.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void dialAndPageOpenTheirApps() {
		activity.CallNumber("{\"number\":\"10086\"}");
		Intent dial = started();
		// Dialing and showing a page start their intents directly, with no chooser.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number is appended to tel: exactly as given.
		assertEquals(Uri.parse("tel:10086"), dial.getData());

		activity.ShowHtml("{\"url\":\"https://example.org/news\"}");
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("https://example.org/news"), page.getData());
	}

	@Test
	public void weChatSharesGoToWeChat() {
		activity.ShareWeChat("{\"image\":\"/sdcard/shot.png\"}");
		Intent image = started();
		// Both WeChat shares skip the chooser and carry WeChat's package, so only that app can
		// take them.
		assertEquals(OriginalShare.WECHAT_PACKAGE, image.getPackage());
		assertEquals(Uri.parse("file:///sdcard/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

		activity.ShareWeChatText("{\"text\":\"hi\"}");
		Intent text = started();
		assertEquals(OriginalShare.WECHAT_PACKAGE, text.getPackage());
		assertEquals("hi", text.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void missingKeyOrAppReachesCatchError() {
		// With no title key, getString throws and the error reaches CatchError under ShareLink.
		activity.ShareLink("{\"url\":\"https://example.org/e\"}");
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"ShareLink\""));

		// With activity checks on, Robolectric throws ActivityNotFoundException when no app
		// resolves an intent, as here with no WeChat app present.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.ShareWeChatText("{\"text\":\"hi\"}");
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"ShareWeChatText\""));
		// The exception's class name appears in the CatchError line.
		assertTrue(last().contains("ActivityNotFoundException"));
	}
}
