/*
 * Binds one scanned file to a list row. The label joins the item's name with the extension that
 * FileUtil takes from its path, and the icon is chosen by the path's suffix. Views are looked up
 * once in initViewConfig and then filled from the holder's data in showView.
 */
package com.caldabex.apparena.android.action.selectFile;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.util.FileUtil;

public class ScanFileItemHolder extends RecyclerBaseViewHolder<ScanFileItem> {

    private TextView mTvName;
    private ImageView mIvIcon;

    public ScanFileItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_scan_file_item;
    }

    @Override
    protected void initViewConfig() {
        mIvIcon = findViewById(R.id.iv_icon);
        mTvName = findViewById(R.id.tv_name);
    }

    @Override
    protected void showView() {
        // The extension comes from the path, not the name, so a name "report" with path
        // "/x/report.pdf" shows "report.pdf".
        mTvName.setText(data.name+"."+ FileUtil.getFileExtName(data.path));
        // The path is lower-cased before each test, so ".PDF" and ".Doc" match too; any other
        // suffix leaves the icon as it was.
        if (data.path.toLowerCase().endsWith(".pdf")){
            mIvIcon.setImageResource(R.drawable.file_pdf_icon);
        }else if (data.path.toLowerCase().endsWith(".docx")||data.path.toLowerCase().endsWith(".doc")){
            mIvIcon.setImageResource(R.drawable.file_word_icon);
        }
    }
}
