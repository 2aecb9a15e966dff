/*
 * Callback that receives an activity's request code, result code and returned Intent.
 */
package com.caldabex.apparena.basis;

import android.content.Intent;

/**
 * 回调接口
 **/
public interface CustomActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
