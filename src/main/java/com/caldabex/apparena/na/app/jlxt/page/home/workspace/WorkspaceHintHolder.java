/*
 * Shows a fixed filing-number hint only when the configured company id equals one hard-coded
 * value; for any other company the hint keeps the layout's default state.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.workspace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.basis.pullrefresh.BaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

public class WorkspaceHintHolder extends BaseViewHolder {
    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_hint;
    }

    @Override
    protected void initViewConfig() {
        if ("G8593721830154496".equals(ConfigConstant.getInstance().mCompanyId)) {
            TextView tvHint = (TextView) findViewById(R.id.tv_hint);
            tvHint.setVisibility(View.VISIBLE);

            tvHint.setText("备案号：粤ICP备2020135242号");

            ViewGroup.LayoutParams params = tvHint.getLayoutParams();
            // Sized to the full screen width, whatever the parent would give it.
            params.width = UIUtils.getScreenWidth();
            tvHint.setLayoutParams(params);
        }
    }

    @Override
    public void refreshView() {

    }
}
