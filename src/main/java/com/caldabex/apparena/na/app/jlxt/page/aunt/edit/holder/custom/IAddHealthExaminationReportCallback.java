/*
 * Callback given to the add-report popup; the form's implementation uploads the report it
 * receives.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.holder.custom;

import com.caldabex.apparena.na.app.jlxt.bean.AuntHealthExaminationData;

public interface IAddHealthExaminationReportCallback {

    public void finish(AuntHealthExaminationData data);

}
