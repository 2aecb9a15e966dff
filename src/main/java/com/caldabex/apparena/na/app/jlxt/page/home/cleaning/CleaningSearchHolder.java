/*
 * Search bar with a text field, a search button and a split line. config needs initViewConfig to
 * have run first; it sets the hint, the split visibility and the callback, and the button passes
 * the current text to that callback. CleaningHolder calls hideIME when the user leaves a tab,
 * reaching this holder through the mCleaningSearchHolder field of each page holder.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.cleaning;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldabex.apparena.basis.holder.BaseHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.util.UIUtils;

public class CleaningSearchHolder extends BaseHolder {

    private View mSplit;
    public EditText mEtSearch;
    private LinearLayout mInputContainer;
    private TextView mTvSearchBtn;

    private IInputCallback mInputCallback;

    public interface IInputCallback {
        void input(String input);
    }


    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_search;
    }

    @Override
    protected void initViewConfig() {
        mInputContainer = (LinearLayout) $(R.id.ll_input_container);
        mEtSearch = (EditText) $(R.id.et_search);
        mTvSearchBtn = (TextView) $(R.id.tv_search_btn);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the button as soon as the field has text; this watcher never hides it
                // again.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    if (mTvSearchBtn.getVisibility() != View.VISIBLE) {
                        mTvSearchBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before config has set a callback are ignored.
                if (mInputCallback != null) {
                    mInputCallback.input(mEtSearch.getText().toString());
                }
            }
        });

        mSplit = $(R.id.v_split);
    }

    public void config(String hintText, boolean isShowSplit, IInputCallback inputCallback) {
        mEtSearch.setHint(hintText);
        // INVISIBLE rather than GONE, so the split line still takes up its space.
        mSplit.setVisibility(isShowSplit ? View.VISIBLE : View.INVISIBLE);
        mInputCallback = inputCallback;
    }


    public void hideIME() {
        // Any exception is swallowed, so a failed hide never reaches the caller and the keyboard
        // stays as it was.
        try {
            // Focus moves to the container first so the edit text does not take focus back when it
            // is cleared.
            mInputContainer.setFocusable(true);
            mInputContainer.setFocusableInTouchMode(true);
            mInputContainer.requestFocus();
            mEtSearch.clearFocus();
            //强制隐藏
            UIUtils.hideIME(mEtSearch);
        } catch (Exception e) {

        }
    }

    @Override
    public void refreshView() {

    }
}
