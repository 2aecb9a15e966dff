/*
 * Mutable row model for the permission screen, holding a label, a description, an optional hint,
 * the runtime permission names to check and an optional click action. The allow flag starts false
 * and is set by the activity after it checks the device state.
 */
package com.caldabex.apparena.na.app.jlxt.page.permission;

public class AppPermissionData {
    public boolean allow;
    public String name;
    public String desc;
    public String hint;
    /**
     * Null for the rows that use click instead; the activity skips its grant check for any row
     * that has a click.
     */
    public String[] permission;
    /**
     * When non-null, tapping the row runs this instead of the default request-or-settings
     * behaviour.
     */
    public Runnable click;

    public AppPermissionData() {
    }

    public AppPermissionData(String name, String desc, String[] permission) {
        this.name = name;
        this.desc = desc;
        this.permission = permission;
    }

    public AppPermissionData(String name, String desc, String[] permission, Runnable click) {
        this.name = name;
        this.desc = desc;
        this.permission = permission;
        this.click = click;
    }

    public AppPermissionData(String name, String desc, String hint, String[] permission, Runnable click) {
        this.name = name;
        this.desc = desc;
        this.hint = hint;
        this.permission = permission;
        this.click = click;
    }
}
