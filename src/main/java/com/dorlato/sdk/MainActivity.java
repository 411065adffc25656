/*
 * Hosts a Unity player as the whole screen and bridges the game to Android services. Public
 * methods take a JSON string, do their work (clipboard, vibration, battery, URL scheme data,
 * sharing, WeChat and QQ login, share and pay, a Play services check) and send results back
 * through CallLua, which wraps them for the Unity object named SDK. CatchError sends failures to
 * the same object. Broadcast receivers for battery state and a custom message action are
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired. The
 * static wxApi and qq_api are created once by WechatInit and QQInit and are shared, including with
 * the WeChat entry activities.
 */
package com.dorlato.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Created in onCreate and set as the whole content view. Lifecycle, focus, configuration and
	 * input events below are forwarded to it.
	 */
	protected UnityPlayer mUnityPlayer;
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public TestUtil test_util;

	//微信
	public static IWXAPI wxApi;
	
	/**
	 * Set true in onResume and false in onStart and onPause, so it is true only between resume and
	 * pause.
	 */
	public static boolean isForeground = false;
	/**
	 * Action that MessageReceiver listens for. Broadcasts with it carry the KEY_MESSAGE and
	 * KEY_EXTRAS string extras.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.dorlato.sdk.MESSAGE_RECEIVED_ACTION";

	// URL scheme data of the intent that opened the activity
	String scheme_param = "";
	/**
	 * Both stay empty until onResume sees a VIEW intent with a data URI. CleanUrlSchemeInfo resets
	 * them.
	 */
	String scheme = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("minigame_sdk", "onCreate");
		// Must come before setContentView adds content, because Android rejects window feature
		// requests after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// Registers MessageReceiver. DestroySDK unregisters it, and unregistering a receiver that
		// is not registered throws, so this pairing must hold.
		InitSDK();

		batteryChangedReceiver = new BatteryChangedReceiver();
		// The receiver object is created on the line above before it is registered here.
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
		// sends a first OnBatteryChange.
		registBatter();
		
		test_util = new TestUtil(this);

		original_share = new OriginalShare(this);
        original_share.OnCreate();
	}
	
	/**
	 * Ignores json_str. Sends {"have": true} to poly.CheckHaveGooglePlayServicesResult only when
	 * Play services report SUCCESS. Otherwise it shows the system dialog when the user can resolve
	 * the error, and it still reports {"have": false} at once without waiting for that dialog.
	 */
	public void CheckHaveGooglePlayServices(String json_str) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int googlePlayStatus = googleAPI.isGooglePlayServicesAvailable(this);
        
        boolean is_have = false;
        if (googlePlayStatus != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(googlePlayStatus)) {
                googleAPI.getErrorDialog(this, googlePlayStatus, 2404).show();
            }
        }else{
        	is_have = true;
        }

        try {
        	JSONObject json = new JSONObject();
        	json.put("have", is_have);
            MainActivity.CallLua("poly.CheckHaveGooglePlayServicesResult", json);
        } catch (Exception e) {
            MainActivity.CatchError("SetClipboardResult", e);
        }
        
    }

	/**
	 * Created and given OnCreate in onCreate. The share and contact methods below only pass their
	 * JSON string on to it unchanged.
	 */
	public OriginalShare original_share;
	public void ShareText(String json_str){
		original_share.ShareText(json_str);
	}
	
	public void ShareImage(String json_str){
		original_share.ShareImage(json_str);
	}
	
	public void ShareLink(String json_str){
		original_share.ShareLink(json_str);
	}
	
	public void CallNumber(String json_str){
		original_share.CallNumber(json_str);
	}
	
	public void ShowHtml(String json_str){
		original_share.ShowHtml(json_str);
	}	

	public void ShareUrl(String json_str){
		original_share.ShareUrl(json_str);
	}	

	public void ShareWeChat(String json_str){
		original_share.ShareWeChat(json_str);
	}	

	public void ShareWeChatText(String json_str){
		original_share.ShareWeChatText(json_str);
	}	

	public void ShareApp(String json_str){
		original_share.ShareApp(json_str);
	}
	
	// -------------------------------------------------- SHARE FINISH

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so the CheckAndGetSchemeInfo call in the following onResume
		// reads the new URI instead of the one that first started the activity.
		setIntent(intent);
	}

	public void Test1(String json_str){
		TestUtil.Test1(this, json_str);
	}

	public void Test2(String json_str){
		test_util.Test2(json_str);
	}

	/**
	 * Sends GetUrlSchemeResult {"param", "scheme"} and does nothing while either field is empty,
	 * which is their state before any VIEW intent and after CleanUrlSchemeInfo.
	 */
	public void GetUrlSchemeInfo() {
		if (!"".equals(scheme_param) && !"".equals(scheme)) {
			JSONObject json = new JSONObject();
			try {
				json.put("param", scheme_param);
				json.put("scheme", scheme);
				MainActivity.CallLua("GetUrlSchemeResult", json);
			} catch (Exception e) {
				MainActivity.CatchError("GetUrlSchemeResult onReceive", e);
			}
		}
	}

	private void CheckAndGetSchemeInfo() {
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				scheme_param = uri.getQueryParameter("param");
				scheme = uri.getScheme();
				GetUrlSchemeInfo();
			}
		}
	}

	/**
	 * Clears the stored values and the intent's URI. Later resumes read the same intent again, and
	 * this keeps them from reporting the same link a second time.
	 */
	public void CleanUrlSchemeInfo() {
		scheme_param = "";
		scheme = "";
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent.setData(null);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("minigame_sdk", "onDestroy");
		Log.d("minigame_sdk", Log.getStackTraceString(new Throwable()));
		// Unregisters both receivers from onCreate before the Unity player quits.
		DestroySDK();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.e("minigame_sdk", "onPause");
		isForeground = false;
		mUnityPlayer.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e("minigame_sdk", "onResume");
		isForeground = true;
		CheckAndGetSchemeInfo();
		mUnityPlayer.resume();
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.e("minigame_sdk", "onStart");
		isForeground = false;
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.e("minigame_sdk", "onStop");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.e("minigame_sdk", "onRestart");
		// onRestart runs before onStart and onResume, so the player is resumed here and again in
		// onResume.
		mUnityPlayer.resume();
		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. Other key events take the normal dispatch
		// path, which reaches onKeyDown and onKeyUp below, and those inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public void HandlerIntent(Intent intent) {
	}

	MessageReceiver messageReceiver;
	/**
	 * Called from InitSDK. Another call would register a second receiver and replace the reference
	 * that DestroySDK unregisters.
	 */
	public void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(messageReceiver, filter);
	}

	public void InitSDK() {
		registerMessageReceiver();
	}

	/**
	 * Forwards each MESSAGE_RECEIVED_ACTION broadcast to Lua as OnReceiveMessage with the message
	 * and extras strings. Any failure is only logged and is not sent through CatchError.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("minigame_sdk", "1111111111111");
			try{
				Log.e("minigame_sdk", "22222222222222222");
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					Log.e("minigame_sdk", "333333333333333");
					String message = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					JSONObject json = new JSONObject();
					json.put("messge", message);
					json.put("extras", extras);
					MainActivity.CallLua("OnReceiveMessage", json);
					Log.e("minigame_sdk", "444444444444444444");
				}
			}catch(Exception e) {
				Log.e("minigame_sdk", "555555555555555");
			}
		}
	}

	// 电池检测
	public void registBatter() {
		IntentFilter intent_filter = getFilter();
		registerReceiver(batteryChangedReceiver, intent_filter);
	}

	public void unRegistBatter() {
		unregisterReceiver(batteryChangedReceiver);
	}

	/**
	 * Last known battery percentage and charging flag. They start at 100 and false until the first
	 * ACTION_BATTERY_CHANGED replaces them, so GetBatterPowerInfo repeats the latest known state.
	 */
	float last_batter_power = 100;
	boolean is_charging = false;
	public void GetBatterPowerInfo()  {
		SendBatteryInfoToLua(last_batter_power,is_charging);
	}

	private IntentFilter getFilter() {
		IntentFilter intent_filter = new IntentFilter();// 创建IntentFilter对象
		intent_filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intent_filter.addAction(Intent.ACTION_BATTERY_LOW);
		intent_filter.addAction(Intent.ACTION_BATTERY_OKAY);
		return intent_filter;
	}
	BatteryChangedReceiver batteryChangedReceiver;
	public class BatteryChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Battery low and okay carry no level, scale or status: report the last state again.
			if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				GetBatterPowerInfo();
				return;
			}
			// 得到当前电量
			int level = intent.getIntExtra("level", -1);
			// 得到电池总电量
			int scale = intent.getIntExtra("scale",-1);
			// 得到电量百分比
			last_batter_power = level * 1.0F / scale * 100.0F;
			
			//判断是否正在充电
			int status = intent.getIntExtra("status", -1);
			// Only CHARGING counts. A full battery (BATTERY_STATUS_FULL) or a missing status of -1
			// gives false.
			is_charging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
			// Level 45 with scale 100 sends power 45.0, and level 3 with scale 4 sends 75.0.
			SendBatteryInfoToLua(last_batter_power,is_charging);
		}
	}

	/**
	 * Sends {"power", "is_charging"} to Lua as OnBatteryChange. The parameter is_charging hides
	 * the field of the same name inside this method.
	 */
	public void SendBatteryInfoToLua(float power,boolean is_charging){
		JSONObject json = new JSONObject();
		try {
			json.put("power", power);
			json.put("is_charging", is_charging);
			MainActivity.CallLua("OnBatteryChange", json);
		} catch (Exception e) {
			MainActivity.CatchError("BatteryChangedReceiver onReceive", e);
		}
	}

	// ======================================= Feedback Vibrator =================================
	public void FeedbackVibrator(String json_str) {
		try {
			Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			JSONObject json = new JSONObject(json_str);
			long duration = json.getInt("duration");
			Log.e("FeedbackVibrator", json_str);
			// Before API 26 only duration is used and amplitude is never read.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				vibrator.vibrate(duration);
			} else {
				// From API 26 amplitude is required, and a missing key throws into CatchError.
				// createOneShot needs a positive duration and an amplitude from 1 to 255 or
				// VibrationEffect.DEFAULT_AMPLITUDE, and it throws otherwise.
				int amplitude = json.getInt("amplitude");
				Log.e("FF hasAmplitudeControl", json_str);
				vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
			}
		} catch (Exception e) {
			MainActivity.CatchError("FeedbackVibrator", e);
		}
	}

	/**
	 * Undoes both registrations from onCreate. Each unregisterReceiver throws if its receiver is
	 * not registered, so this must run once per onCreate.
	 */
	public void DestroySDK() {
		unregisterReceiver(messageReceiver);
		unRegistBatter();
	}

	public void SDKQuitGame(){
		// Ends the process at once. onDestroy does not run, so DestroySDK and the Unity quit are
		// skipped.
		System.exit(0);//正常退出应用程序
	}

	//==============================wxapi================

	// =========添加调用lua的功能 为了能把一些东西 传递给CSHARP

	public static void CallLua(String func_name,JSONObject param){
		// Static, so the WeChat entry activities can call it too. For example,
		// CallLua("OnBatteryChange", {"power":45.0,"is_charging":false}) sends the text
		// {"func_name":"OnBatteryChange","param":{"power":45.0,"is_charging":false}} to the
		// CallLua method of the Unity object SDK. A JSON failure goes to CatchError.
		try {
			JSONObject wrap = new JSONObject();
			wrap.put("func_name",func_name);
			wrap.put("param",param);
			UnityPlayer.UnitySendMessage("SDK", "CallLua", wrap.toString());
		} catch (JSONException e) {
			MainActivity.CatchError("CallLua",e);
		}
	}

	public static void CatchError(String type,Exception e) {
		// Sends {"type": tag, "err": full stack trace text} to the CatchError method of the SDK
		// object and also prints the trace to the log. JSON and close failures are only printed,
		// so no checked exception reaches the caller.
		try {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			json.put("type",type);
			
			StringWriter errors = new StringWriter();
			PrintWriter pw = new PrintWriter(errors);
			e.printStackTrace(pw);
			
			json.put("err", errors.toString());
			errors.close();
			pw.close();

			UnityPlayer.UnitySendMessage("SDK", "CatchError", json.toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}
	
	public void WechatInit(String json_str){
		Log.e("minigame_sdk","[MainActivity] WechatInit:" + json_str);
			try {
			JSONObject json = new JSONObject(json_str);
			
			String app_id = json.getString("app_id");

			// Only the first call creates and registers the shared instance, and later calls leave
			// it alone even with another app_id. The entry activities read this same static field,
			// so this must run in the same process before WeChat returns. A missing app_id goes to
			// CatchError.
			if (wxApi == null) {
				wxApi = WXAPIFactory.createWXAPI(this, app_id , true);
				
				Log.e("minigame_sdk", "[MainActivity] registerApp");
				
				wxApi.registerApp(app_id);
			}
		}catch (JSONException e) {
			MainActivity.CatchError("WechatInit", e);
		}

	}
	
	public void WechatLogin(){
		Log.e("minigame_sdk","[MainActivity] WechatLogin");

		SendAuth.Req req = new SendAuth.Req();
		// The result arrives in WXEntryActivity.onResp as COMMAND_SENDAUTH and goes to Lua as
		// WechatLoginResult. This requires WechatInit to have run.
		req.scope = "snsapi_userinfo";
		wxApi.sendReq(req);
	}

	
	public void WechatShare(String json_str){
		// Builds the message from type "text" (key text), "image" (file path in image) or "web"
		// (key url), plus the required title and description. Any other type, a missing key, or an
		// image or thumb file that cannot be decoded throws into CatchError, and then nothing is
		// sent.
		Log.e("minigame_sdk","WechatShare " + json_str);
		String type = null;
		JSONObject json;
		WXMediaMessage msg = null;
		try{
			
			json = new JSONObject(json_str);
			
			type = json.getString("type");
			
			WXMediaMessage.IMediaObject mediaObject = null;
			if(type.equals("text")){
				mediaObject = new WXTextObject(json.getString("text"));
			}else if(type.equals("image")){
				Bitmap bitmap = BitmapFactory.decodeFile(json.getString("image"));
				mediaObject = new WXImageObject(bitmap);
				bitmap.recycle();
			}else if(type.equals("web")){
				mediaObject = new WXWebpageObject(json.getString("url"));
			}else{
				throw new Exception("unknow type");
			}
			
			msg = new WXMediaMessage(mediaObject);
			msg.title = json.getString("title");
			msg.description = json.getString("description");
			
			if(json.has("thumb")){
				
				Bitmap thumb = BitmapFactory.decodeFile(json.getString("thumb"));
				
				// scale the thumbnail down until its PNG data is below 32000 bytes
				double scale = 120d / Math.sqrt(thumb.getWidth() * thumb.getHeight());
				
				// Each pass keeps the aspect ratio and multiplies scale by 0.8. A 240×240 thumb
				// starts at scale 0.5, giving 120×120. If that PNG is still too large, scale 0.4
				// gives 96×96, then 0.32 gives 76×76.
				while(true){
					
					int width = (int) (thumb.getWidth() * scale);
					int height = (int) (thumb.getHeight() * scale);

					Log.e("minigame_sdk","WechatShare1 " + scale);
					Log.e("minigame_sdk","WechatShare2 " + width);
					Log.e("minigame_sdk","WechatShare3 " + height);
					
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumb, width, height, true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					// Each scaled copy is recycled once it is compressed. thumb itself is recycled
					// after the loop.
					scaledBitmap.recycle();
					
					byte[] bmpData = baos.toByteArray();
					
					Log.e("minigame_sdk","WechatShare4 " + bmpData.length);
					
					if(bmpData.length < 32000){
						msg.thumbData = bmpData;
						break;
					}

					scale *= .8;
					
				}
				
				thumb.recycle();
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Gives an id such as "web" followed by the current milliseconds. type was already set
			// by getString above.
			req.transaction = type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
			req.message = msg;
			// Only the presence of the pengyouquan key matters, not its value. If the key is
			// present the message goes to the timeline scene, and if it is absent it goes to a
			// chat session.
			req.scene = json.has("pengyouquan") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			
			// The outcome comes back in WXEntryActivity.onResp as WechatShareResult.
			wxApi.sendReq(req);
			
		}catch(Exception e){
			
			MainActivity.CatchError("WechatShare", e);
			
		}
	}

	/**
	 * All seven fields must be present or getString throws and nothing is sent. The result comes
	 * back through WXPayEntryActivity as COMMAND_PAY_BY_WX.
	 */
	public void WechatPay(String json_str){
		
		Log.e("minigame_sdk","WechatPay " + json_str);
		
		try{
			
			JSONObject json = new JSONObject(json_str);
			// The JSON keys are the lower-case field names. "package" fills packageValue.
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
			
			wxApi.sendReq(req);
			
		}catch(Exception e){
			
			MainActivity.CatchError("WechatPay", e);
			
		}
		
	}
		
	//===============================qqsdk ====================
	public static Tencent qq_api;

	/**
	 * Shared by QQLogin and by the result replay in onActivityResult. Success adds is_ok true to
	 * the returned JSON object and sends it as QQLoginResult. A cancel is only logged, so Lua gets
	 * no reply. An error becomes an exception whose message holds the code and text, and it goes
	 * to CatchError under "QQLogin onError".
	 */
	public IUiListener qq_login_result = new IUiListener() {
		@Override
		public void onCancel() {
			Log.e("minigame_sdk","[MainActivity] QQLogin onCancel:");
		}
		@Override
		public void onComplete(Object o) {
			Log.e("minigame_sdk","[MainActivity] QQLogin: onComplete");
			try {
				( (JSONObject)o ).put("is_ok", true);
				MainActivity.CallLua("QQLoginResult", ( (JSONObject)o ));
			} catch (Exception e) {
				MainActivity.CatchError("QQLogin onComplete", e);
			}
		}
		@Override
		public void onError(UiError uiError) {
			Log.e("minigame_sdk","[MainActivity] QQLogin onError:");
			try {
				throw new Exception( uiError.errorCode + " " + uiError.errorMessage + " " + uiError.errorMessage );
			} catch (Exception e) {
				MainActivity.CatchError("QQLogin onError", e);
			}
		}
	};

	public void QQInit(String json_str) {
		Log.e("minigame_sdk","[MainActivity] QQInit:" + json_str);
		try {
			// As with WechatInit, only the first call creates the instance, and later app_ids are
			// ignored.
			if (qq_api == null) {
				JSONObject json = new JSONObject(json_str);
				String app_id = json.getString("app_id");
				qq_api = Tencent.createInstance(app_id, this.getApplicationContext());
			}
		} catch (Exception e) {
			MainActivity.CatchError("QQInit", e);
		}
	}
	public void QQLogin(String json_str) {
		Log.e("minigame_sdk","[MainActivity] QQLogin:" + json_str);
		try {
			// Needs QQInit first. With qq_api still null the call throws into CatchError. The
			// result arrives through onActivityResult.
			qq_api.login(this, "all", qq_login_result);
		} catch (Exception e) {
			MainActivity.CatchError("QQLogin", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("minigame_sdk","[MainActivity] onActivityResult:" + requestCode + " " + resultCode);
		// QQ login returns its result as an activity result. Only the login and app bar request
		// codes go to the SDK with the same listener, and nothing is passed on before QQInit has
		// run.
		if (qq_api != null) {
			if (requestCode == Constants.REQUEST_LOGIN ||
					requestCode == Constants.REQUEST_APPBAR) {
				Tencent.onActivityResultData(requestCode, resultCode, data, qq_login_result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// ====================== SetClipboard ============
	public void SetClipboard(String json_str) {
        try {
        	JSONObject json = new JSONObject(json_str);
            String input = json.getString("str");

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("data", input);

            clipboard.setPrimaryClip(clip);
            
            // The reply echoes the request JSON with is_ok added, so {"str":"abc"} comes back as
            // {"str":"abc","is_ok":true}.
            json.put("is_ok", true);
            MainActivity.CallLua("SetClipboardResult", json);
        } catch (Exception e) {
            MainActivity.CatchError("SetClipboardResult", e);
        }
    }
	
	public void GetClipboard() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String clipboard_str = "";
        if(clipboard!=null){
            // Only a plain-text primary clip is read, and only its first item. No clip, or a clip
            // of another type, reports an empty string.
            if(clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                clipboard_str = item.getText().toString();
            }
        }

        try {
            JSONObject json = new JSONObject();
            json.put("str", clipboard_str);
            MainActivity.CallLua("GetClipboardResult", json);
        } catch (Exception e) {
            MainActivity.CatchError("GetClipboardResult", e);
        }
    }
}
