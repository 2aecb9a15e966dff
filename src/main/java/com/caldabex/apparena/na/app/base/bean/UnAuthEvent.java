/*
 * Marker event type with no fields or methods of its own; everything comes from BaseMsgEvent.
 */
package com.caldabex.apparena.na.app.base.bean;

import com.caldabex.apparena.event.BaseMsgEvent;

public class UnAuthEvent extends BaseMsgEvent {
}
