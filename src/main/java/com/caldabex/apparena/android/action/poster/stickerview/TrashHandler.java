/*
 * Switches the trash area's visibility, icon and hint from the two flags that a sticker passes
 * through IEditTrash.triggerTrash. When no drag is active the area is hidden. Otherwise it is
 * shown with the delete icon and release hint while the finger is over the area, and with the
 * normal icon and drag hint elsewhere.
 */
package com.caldabex.apparena.android.action.poster.stickerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldabex.apparena.android.action.R;

/**
 * 垃圾桶显示
 * Shows the trash area while a sticker is dragged, and whether dropping it now deletes it.
 */
public class TrashHandler {
    /**
     * These public views are assigned from outside and must be set before the first triggerTrash
     * call.
     */
    public View mTrashContainer;
    public ImageView mIcon;
    public TextView mTvHint;

    public void triggerTrash(boolean isTrigger, boolean isTrashContainerIn) {
        if (!isTrigger) {
            mTrashContainer.setVisibility(View.GONE);
            return;
        }
        if (mTrashContainer.getVisibility() != View.VISIBLE) {
            mTrashContainer.setVisibility(View.VISIBLE);
        }
        if (isTrashContainerIn) {
            mIcon.setImageResource(R.drawable.poster_edit_trash_del_icon);
            mTvHint.setText("松手即可删除");
        } else {
            mIcon.setImageResource(R.drawable.poster_edit_trash_icon);
            mTvHint.setText("拖动到此处删除");
        }
    }
}
