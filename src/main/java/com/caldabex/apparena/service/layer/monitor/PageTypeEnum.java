/*
 * Page types the lifecycle monitor checks when asked about the current or previous page.
 */
package com.caldabex.apparena.service.layer.monitor;

public enum PageTypeEnum {
    MAIN, LOGIN
}
