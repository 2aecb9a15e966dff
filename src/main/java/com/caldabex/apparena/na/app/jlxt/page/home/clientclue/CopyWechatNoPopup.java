/*
 * Shows a centered popup that lists a clue's WeChat IDs in two rows, each with a copy button.
 * Tapping a button copies its ID, opens WeChat from the foreground activity, and then dismisses
 * the popup. The popup's width can grow up to the full screen width.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.clientclue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.ClientClueInfo;
import com.caldabex.apparena.util.AppUtils;
import com.caldabex.apparena.util.UIUtils;

public class CopyWechatNoPopup extends CenterPopupView implements View.OnClickListener {
    private final ClientClueInfo mClientClueInfo;

    public CopyWechatNoPopup(Context context, ClientClueInfo clientClueInfo) {
        super(context);
        mClientClueInfo = clientClueInfo;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_copy_wechat_no;
    }

    /***
     * 弹窗的宽度，用来动态设置默认弹窗的宽度（适配屏幕）
     */
    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();
    }

    private void initView() {
        TextView weChatNoTv1 = findViewById(R.id.stv_copy_1);
        TextView weChatNoTv2 = findViewById(R.id.stv_copy_2);
        View weChatCopyBtn1 = findViewById(R.id.stv_copy_btn_1);
        View weChatCopyBtn2 = findViewById(R.id.stv_copy_btn_2);
        // Index 0 fills the first row. Every later index overwrites the second row, so with three
        // IDs the second row shows the last one. An empty list leaves both rows as the layout
        // defines them.
        for (int i=0;i<mClientClueInfo.weixinList.size();i++){
            String wxStr = mClientClueInfo.weixinList.get(i);
            if (i==0){
                weChatNoTv1.setVisibility(View.VISIBLE);
                weChatNoTv1.setText(wxStr);
                weChatCopyBtn1.setVisibility(View.VISIBLE);
                weChatCopyBtn1.setOnClickListener(this);
            }else {
                weChatNoTv2.setVisibility(View.VISIBLE);
                weChatNoTv2.setText(wxStr);
                weChatCopyBtn2.setVisibility(View.VISIBLE);
                weChatCopyBtn2.setOnClickListener(this);
            }
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.stv_copy_btn_1) {
                copy(mClientClueInfo.weixinList.get(0));
            } else if (id == R.id.stv_copy_btn_2) {
                // The second button copies the last element, which matches the text the loop left
                // in the second row.
                copy(mClientClueInfo.weixinList.get(mClientClueInfo.weixinList.size() - 1));
            }
        } catch (Exception e) {

        }
    }

    private void copy(String s) {
        UIUtils.copy(s);
        AppUtils.openWechat(ArenaBaseActivity.getForegroundActivity());
        dismiss();
    }
}
