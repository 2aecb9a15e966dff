/*
 * Row holder for ChooseAccountPopup. It shows an account and its password on two lines and routes
 * taps back to the popup. Tapping the text selects the row's account, and tapping the delete view
 * removes it. Both listeners read the holder's data field when the tap happens, so they act on
 * whatever item is bound at that moment.
 */
package com.caldabex.apparena.na.app.base.developer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.base.R;

public class DebugAccountListImageHolder extends RecyclerBaseViewHolder<DebugAccountData> {

    private TextView mTvAccount;
    private final ChooseAccountPopup mChooseAccountPopup;

    public DebugAccountListImageHolder(ViewGroup viewGroup, ChooseAccountPopup chooseAccountPopup) {
        super(viewGroup);
        mChooseAccountPopup = chooseAccountPopup;
    }

    @Override
    protected void showView() {
        // Joined with a newline so account and password sit on separate lines; a null field prints
        // as "null" through string concatenation.
        mTvAccount.setText(data.account + "\n" + data.password);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_choose_account_item;
    }

    @Override
    protected void initViewConfig() {
        // Views are looked up here once; showView dereferences mTvAccount, so it needs this lookup
        // done first.
        mTvAccount = (TextView) $(R.id.tv_account);
        mTvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null popup, both taps do nothing.
                if (mChooseAccountPopup != null) {
                    mChooseAccountPopup.chooseAccount(data);
                }
            }
        });
        View deleteView = $(R.id.iftv_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChooseAccountPopup != null) {
                    mChooseAccountPopup.deleteAccount(data);
                }
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
