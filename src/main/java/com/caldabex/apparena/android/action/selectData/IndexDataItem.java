/*
 * One row of a letter-indexed list: either a header row (isTag true, only tag set) or a selectable
 * entry with name, an optional desc, and the tag it is grouped under.
 */
package com.caldabex.apparena.android.action.selectData;

public class IndexDataItem implements Comparable<IndexDataItem>{
    public boolean isTag;
    public String tag;
    public String name;
    public String desc;

    public IndexDataItem() {}

    public IndexDataItem(String tag) {
        this.tag = tag;
        isTag = true;
    }

    @Override
    public int compareTo(IndexDataItem indexDataItem) {
        // Orders rows by tag string alone, so rows with equal tags compare as 0; a null tag on
        // either side throws NullPointerException.
        return this.tag.compareTo(indexDataItem.tag);
    }
}
