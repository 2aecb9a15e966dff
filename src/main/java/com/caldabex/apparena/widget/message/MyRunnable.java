package com.caldabex.apparena.widget.message;

/**
 * A dialog button's action.
 */
public interface MyRunnable extends Runnable {
}
