/*
 * Callback receiving a freshly fetched aunt resume template on the main thread.
 */
package com.caldabex.apparena.na.app.jlxt.manage;

import com.caldabex.apparena.na.app.jlxt.bean.AuntResumeTemplate;

public interface IQueryAuntResumeTemplateCallback {
    void callback(AuntResumeTemplate auntResumeTemplate);
}
