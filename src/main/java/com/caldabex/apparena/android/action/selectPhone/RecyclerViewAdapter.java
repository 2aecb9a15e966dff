/*
 * Adapts the grouped contacts list to a RecyclerView. Every position inflates the same row layout,
 * and ViewHolder.setData shows either a letter header or a name-and-number block depending on
 * Contacts.isTag. Tapping a contact passes its phone and name to the ISelectPhoneCallback that
 * ContactsHolder hands in.
 */
package com.caldabex.apparena.android.action.selectPhone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldabex.apparena.android.action.R;
import com.caldabex.apparena.android.action.selectPhone.bean.Contacts;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * ContactsHolder keeps this same list for letter lookups, so positions it finds match
     * positions here.
     */
    private final List<Contacts> mContactsList;
    private Context context;
    private SelectPhoneActivity.ISelectPhoneCallback mSelectPhoneCallback;
    public RecyclerViewAdapter(List<Contacts> mContactsList, SelectPhoneActivity.ISelectPhoneCallback selectPhoneCallback) {
        this.mContactsList = mContactsList;
        mSelectPhoneCallback = selectPhoneCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The context is taken from the parent on each creation and used only for inflation.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, viewGroup,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.setData(mContactsList.get(position));
    }


    @Override
    public int getItemCount() {
        return mContactsList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTag;
        private final TextView tvName;
        private final TextView tvPhone;
        private final View llNameContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTag = itemView.findViewById(R.id.tv_tag);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            llNameContainer = itemView.findViewById(R.id.ll_name_container);
        }

        public void setData(Contacts contacts) {
            // Header and contact rows share one layout, so every bind sets the visibility of both
            // the tag and the name container; without this, a reused view would keep the previous
            // row's state. Visibility is changed only when it differs.
            if (contacts.isTag) {
                if (llNameContainer.getVisibility() != View.GONE){
                    llNameContainer.setVisibility(View.GONE);
                }
                if (tvTag.getVisibility() != View.VISIBLE){
                    tvTag.setVisibility(View.VISIBLE);
                }
                tvTag.setText(contacts.tag);
            } else {
                final String phone = contacts.phone;
                final String name = contacts.name;

                if (llNameContainer.getVisibility() != View.VISIBLE){
                    llNameContainer.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every bind and captures this contact's phone and name,
                // so a reused row reports the contact it now shows.
                llNameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectPhoneCallback != null){
                            mSelectPhoneCallback.selectPhone(phone,name);
                        }
                    }
                });
                if (tvTag.getVisibility() != View.GONE){
                    tvTag.setVisibility(View.GONE);
                }

                tvName.setText(contacts.name);
                tvPhone.setText(phone);
            }


        }


    }
}
