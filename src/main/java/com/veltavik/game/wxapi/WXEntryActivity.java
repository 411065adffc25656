/*
 * Activity that the WeChat app opens to return login, share and other results. It hands its intent
 * to the static MainActivity.wxApi, which calls back onReq or onResp. Both callbacks turn the data
 * into JSON, pass it to Lua through MainActivity.CallLua and then finish the activity. onNewIntent
 * repeats this for an intent delivered to an instance that is already running.
 */
package com.veltavik.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorlato.sdk.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the instance created by MainActivity.WechatInit. If that has not run, api is
        // null and handleIntent throws; the catch below reports the error to Lua and closes.
        this.api = MainActivity.wxApi;
		try{
			this.api.handleIntent(getIntent(), this);
		}catch(Exception e){
			MainActivity.CatchError("wechat handleIntent", e);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		// Uses the api saved in onCreate. setIntent runs first so getIntent matches the intent
		// being handled.
		this.api.handleIntent(intent, this);
		
	}
	
	
	protected void onPause() {
	    Log.i("minigame_sdk_WX", "onPause---");
		super.onPause();
	}
	
	protected void onResume() {
		Log.i("minigame_sdk_WX", "onResume---");
		super.onResume();
	}

	public void onReq(BaseReq req) {
		Log.i("minigame_sdk_WX", "onReq---");
		
		try{
			JSONObject param = new JSONObject();
			// Reports a request from WeChat as WechatReq with its type, transaction and openId. A
			// null field leaves its key out.
			param.put("type", req.getType());
			param.put("transaction", req.transaction);
			param.put("openId", req.openId);
			MainActivity.CallLua("WechatReq", param);
			
		}catch(JSONException e){
            
			MainActivity.CatchError("wechat onReq", e);
        	
        }
		finish();
	}

	public void onResp(BaseResp res) {
		
		
		Log.i("minigame_sdk_WX","errCode" + res.errCode);
		
        try{
        	JSONObject json = new JSONObject();
        	json.put("type", res.getType());
        	json.put("errCode",res.errCode);
        	// These three fields go into every reply. The type then picks WechatLoginResult,
        	// WechatShareResult or the general WechatResp.
        	json.put("errStr",res.errStr);
        	// COMMAND_SENDAUTH is a login (SendAuth) response. Only a successful one (ERR_OK) is
        	// cast and has its auth fields added. Failed logins report only type, errCode and errStr.
        	if(res.getType() == ConstantsAPI.COMMAND_SENDAUTH){
        		
        		if(res.errCode == BaseResp.ErrCode.ERR_OK){
        			SendAuth.Resp thisres = (SendAuth.Resp)res;
        			
        			json.put("code", thisres.code);
        			json.put("state", thisres.state);
        			json.put("url", thisres.url);
        			json.put("lang", thisres.lang);
        			json.put("country", thisres.country);
        		}
        		
        		MainActivity.CallLua("WechatLoginResult", json);
        		
        	}else if(res.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
        		
        		MainActivity.CallLua("WechatShareResult", json);
        		
        	}else{
        		MainActivity.CallLua("WechatResp", json);
        	}

            
        }catch(JSONException e){
            
            MainActivity.CatchError("wechat onResp", e);
            
        }
		
		// Closes the activity after every response, including when building the JSON failed.
		finish();
		
	}


}
