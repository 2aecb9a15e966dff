package com.caldabex.apparena.android.action.selectPhone.bean;

/**
 * 联系人
 * One list row: either a letter header (isTag true, only tag set) or a contact with name, phone
 * and the letter of its group.
 */
public class Contacts implements Comparable<Contacts> {
    public String name;
    public String phone;
    public String tag;
    public boolean isTag;

    public Contacts() {
    }

    public Contacts(String tag) {
        this.tag = tag;
        isTag = true;
    }

    /**
     * Orders by tag; a contact without a tag (no name) comes first.
     */
    @Override
    public int compareTo(Contacts contacts) {
        String tag = this.tag == null ? "" : this.tag;
        String otherTag = contacts.tag == null ? "" : contacts.tag;
        return tag.compareTo(otherTag);
    }
}
