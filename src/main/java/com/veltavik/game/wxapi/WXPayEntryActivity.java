/*
 * Activity that the WeChat app opens to return the outcome of a WechatPay request. It hands its
 * intent to the shared MainActivity.wxApi. Its callbacks send pay responses to Lua as
 * WechatPayResult, other responses as WechatResp and requests as WechatReq, and they finish the
 * activity afterwards.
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs MainActivity.WechatInit to have created wxApi. Otherwise the null reference
        // throws here and the catch below reports it to Lua and closes.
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
        	json.put("errStr",res.errStr);
        	// COMMAND_PAY_BY_WX is a pay response. It carries only type, errCode and errStr, so
        	// nothing beyond those is added.
        	if(res.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
        		MainActivity.CallLua("WechatPayResult", json);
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
