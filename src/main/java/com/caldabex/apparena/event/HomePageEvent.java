/*
 * Event carrying an open flag and an action such as "CallRecord".
 */
package com.caldabex.apparena.event;

public class HomePageEvent {
    public static final String action_call_record = "CallRecord";

    public boolean open;
    public String action;
}
