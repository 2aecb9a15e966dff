/*
 * Binds one AppPermissionData to a list row. showView fills in the name, the description, an
 * optional hint and a coloured allowed/not-allowed label, and the row click chooses one of three
 * actions. A row's own click action wins; otherwise a granted row opens this app's system details
 * page, and an ungranted row asks the owning activity to request its permissions. The adapter sets
 * mAppPermissionManageActivity on creation, before any click can reach the ungranted path.
 */
package com.caldabex.apparena.na.app.jlxt.page.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

public class AppPermissionItemHolder extends RecyclerBaseViewHolder<AppPermissionData> {
    /**
     * Assigned by the adapter right after construction; the ungranted-click branch dereferences
     * it.
     */
    public AppPermissionManageActivity mAppPermissionManageActivity;
    private TextView  mTvName;
    private TextView  mTvDesc;
    private TextView  mTvHint;
    private TextView  mTvAllow;

    public AppPermissionItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_app_permission_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        mTvDesc = (TextView) $(R.id.tv_desc);
        mTvHint = (TextView) $(R.id.tv_hint);
        mTvAllow = (TextView) $(R.id.tv_allow);
        // The listener reads data at click time, so it acts on whichever item the holder was most
        // recently bound to.
        mHolderRootView.setOnClickListener(v -> {
            if (data.click != null) {
                data.click.run();
            } else if (data.allow) {
                // Already granted: open the app's system settings page
                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package scheme with the foreground activity's package name points the
                // settings screen at this app's own details page.
                mIntent.setData(Uri.fromParts("package", foregroundActivity.getPackageName(), null));
                foregroundActivity.startActivity(mIntent);
            } else {
                mAppPermissionManageActivity.requestPermission(data);
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        mTvName.setText(data.name);
        mTvDesc.setText(data.desc);
        if (!TextUtils.isEmpty(data.hint)) {
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(data.hint);
        } else {
            // INVISIBLE rather than GONE keeps the hint's space in the layout.
            mTvHint.setVisibility(View.INVISIBLE);
        }
        mTvAllow.setText(data.allow ? "允许" : "未允许");
        mTvAllow.setTextColor(UIUtils.getColor(data.allow
                ? com.caldabex.apparena.android.config.basis.R.color.font_success : R.color.color_red));
    }
}
