/* Stand-in for the Qiniu short-video SDK (vendor jar with native code, not served by the registry): only the members this app uses. */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.widget.TextView;

/** A text shown over the edited video. */
public class PLTextView extends TextView {
    public PLTextView(Context context) {
        super(context);
    }
}
