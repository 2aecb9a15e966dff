/*
 * Empty Serializable type that declares no fields or methods of its own.
 */
package com.caldabex.apparena.h5.bean;

import java.io.Serializable;

public class BaseBridgeBean implements Serializable {
}
