/*
 * Subclass of FileProvider with no added behaviour, giving a separate provider class.
 */
package com.caldabex.apparena.na.app.base.provider;

import androidx.core.content.FileProvider;

public class WxShareProvider extends FileProvider {
}
