/*
 * Describes a resume template by numeric id, theme colour and card image, and caches the template
 * type derived from the id.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntTemplateTypeEnum;

public class AuntResumeTemplate {

    public int id = 1;
    public String themeColor = "#51C3FE";
    public String businessCardUrl;

    private AuntTemplateTypeEnum auntTemplateTypeEnum;

    /**
     * Resolves the type lazily from id on the first call. Change id through setId, because
     * assigning the public field directly leaves an already cached type unchanged.
     */
    public AuntTemplateTypeEnum getType() {
        if (auntTemplateTypeEnum == null) {
            auntTemplateTypeEnum = AuntTemplateTypeEnum.valueOfId(id);
        }
        return auntTemplateTypeEnum;
    }

    public void setId(int id) {
        this.id = id;
        auntTemplateTypeEnum = AuntTemplateTypeEnum.valueOfId(id);
    }

}
