/*
 * Mutable pairing of an item view type with its BaseViewHolder and a position. The constructor
 * does not set the position, so it reads -1 until setPosition is called.
 */
package com.caldabex.apparena.basis.pullrefresh;

public class ItemTypeInfo {

    private int type;
    private int position = -1;
    private BaseViewHolder holder;

    public ItemTypeInfo(int type, BaseViewHolder holder) {
        this.type = type;
        this.holder = holder;
    }

    public BaseViewHolder getHolder() {
        return holder;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public void setHolder(BaseViewHolder holder) {
        this.holder = holder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

}
