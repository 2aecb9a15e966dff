package com.caldabex.apparena.event;

/**
 * Base of the EventBus messages; subscribers tell the events apart by their type.
 */
public class BaseMsgEvent {
}
