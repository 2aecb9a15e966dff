/*
 * Receives WeChat Open SDK callbacks. The launching intent goes to the SDK, which calls back
 * onResp. The response is copied into a Bundle and sent as a local broadcast, and then the
 * activity finishes itself.
 */
package com.caldabex.apparena.android.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	public static final String ACTION_PAY_RESULT = "com.caldabex.apparena.wxpayResult";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id comes from the static BasisConfigConstant.mWxAppId, which is public,
		// non-final and empty by default, so it must hold the real id before the SDK starts this
		// activity.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), BasisConfigConstant.mWxAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent consistent with the delivery just handed to the
		// SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != api) {
			api.unregisterApp();
			api.detach();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(final BaseResp baseResp) {
		Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
		final Bundle bundle = new Bundle();
		baseResp.toBundle(bundle);

		Intent intent = new Intent();
		intent.setAction(ACTION_PAY_RESULT);
		intent.putExtras(bundle);
		// The action string is identical to BasisConfigConstant.ACTION_PAY_RESULT, so receivers
		// registered under either constant get these extras.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// close the entry page shortly after broadcasting the result
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 300);
	}

}
