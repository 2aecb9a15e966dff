package com.caldabex.jlxt.mobilea.wxapi;

import com.caldabex.apparena.android.config.BaseWXPayEntryActivity;

/**
 * The page the WeChat app opens with a payment result; the SDK looks for it as
 * &lt;application id&gt;.wxapi.WXPayEntryActivity. All the work is in BaseWXPayEntryActivity.
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}
