/*
 * Tests MainActivity's WeChat login, share and pay requests, and the two answer activities in the
 * wxapi package, without the WeChat app. After WechatInit builds the real API, init swaps in a
 * proxy that records every sendReq request in sent, so tests inspect the exact requests. reset
 * clears the static API so no later test sees the proxy. Answers are checked through the CallLua
 * or CatchError line that last() reads back.
 */
package com.dorlato.sdk;

import static com.dorlato.sdk.MainActivityTest.last;
import static com.dorlato.sdk.MainActivityTest.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.veltavik.game.wxapi.WXEntryActivity;
import com.veltavik.game.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

	MainActivity activity;
	/** What was handed to the WeChat API: the real SDK sends nothing without the WeChat app. */
	List<BaseReq> sent = new ArrayList<>();

	@Before
	public void init() {
		// wxApi is static; clearing it first makes the assertNotNull below prove that WechatInit
		// created it.
		MainActivity.wxApi = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.WechatInit("{\"app_id\":\"wx1\"}");
		assertNotNull(MainActivity.wxApi);
		// The proxy answers every IWXAPI call: sendReq requests are recorded in sent, methods
		// returning boolean get false, the rest get null.
		MainActivity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
				(proxy, method, args) -> {
					if (method.getName().equals("sendReq")) {
						sent.add((BaseReq) args[0]);
					}
					return method.getReturnType() == boolean.class ? false : null;
				});
	}

	@After
	public void reset() {
		// Cleared so the proxy does not carry over into other tests that launch MainActivity.
		MainActivity.wxApi = null;
	}

	SendMessageToWX.Req shared() {
		// The newest request cast to a share request; callers use it only right after a
		// WechatShare.
		return (SendMessageToWX.Req) sent.get(sent.size() - 1);
	}

	static String noiseImage(int size) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A fixed seed gives the same pixels every run, and random pixels leave the PNG almost
		// incompressible, so a 400 by 400 image stays far above a 32000-byte thumbnail.
		Random random = new Random(1);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				bitmap.setPixel(x, y, random.nextInt());
			}
		}
		File file = File.createTempFile("noise", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void requestsReachWeChatApi() throws Exception {
		activity.WechatLogin();
		// The login request asks for the snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

		activity.WechatShare("{\"type\":\"text\",\"text\":\"hi\",\"title\":\"T\",\"description\":\"D\"}");
		assertEquals("hi", ((WXTextObject) shared().message.mediaObject).text);
		// Without pengyouquan the share goes to a chat, WXSceneSession; the next share with
		// pengyouquan 1 goes to the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, shared().scene);

		activity.WechatShare("{\"type\":\"web\",\"url\":\"https://example.org\",\"title\":\"T\",\"description\":\"D\",\"pengyouquan\":1}");
		assertEquals("https://example.org", ((WXWebpageObject) shared().message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared().scene);

		String image = noiseImage(400);
		activity.WechatShare("{\"type\":\"image\",\"image\":\"" + image + "\",\"thumb\":\"" + image + "\",\"title\":\"T\",\"description\":\"D\"}");
		// WechatShare has to shrink the thumbnail: the test accepts any non-empty thumbData under
		// 32000 bytes.
		assertTrue(shared().message.thumbData.length > 0 && shared().message.thumbData.length < 32000);

		activity.WechatPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
				+ "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		// The pay JSON's prepayid ends up as prepayId on the PayReq.
		assertEquals("pp", ((PayReq) sent.get(sent.size() - 1)).prepayId);
		// One login, three shares and one payment give 5 requests.
		assertEquals(5, sent.size());
	}

	@Test
	public void badRequestsReachCatchError() {
		// A video type and a payment with only appid both end in CatchError, and nothing reaches
		// the API.
		activity.WechatShare("{\"type\":\"video\",\"title\":\"T\",\"description\":\"D\"}");
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"WechatShare\""));
		activity.WechatPay("{\"appid\":\"wx1\"}");
		assertTrue(last().startsWith("SDK CatchError {\"type\":\"WechatPay\""));
		assertTrue(sent.isEmpty());
	}

	@Test
	public void answersReachGameAndClose() {
		// WXEntryActivity takes login and share answers, forwards each to the game, and finishes.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "c1";
		entry.onResp(login);
		assertTrue(last().startsWith("SDK CallLua {\"func_name\":\"WechatLoginResult\""));
		assertTrue(last().contains("\"code\":\"c1\""));
		assertTrue(entry.isFinishing());

		entry.onResp(new SendMessageToWX.Resp());
		assertTrue(last().startsWith("SDK CallLua {\"func_name\":\"WechatShareResult\""));
		// A request coming from WeChat is forwarded too, as WechatReq.
		entry.onReq(new SendAuth.Req());
		assertTrue(last().startsWith("SDK CallLua {\"func_name\":\"WechatReq\""));

		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		PayResp paid = new PayResp();
		// The pay answer's type and its errCode of -2 reach the game as they are, and the activity
		// finishes.
		paid.errCode = -2;
		pay.onResp(paid);
		assertEquals(lua("WechatPayResult", "{\"type\":5,\"errCode\":-2}"), last());
		assertTrue(pay.isFinishing());
	}
}
