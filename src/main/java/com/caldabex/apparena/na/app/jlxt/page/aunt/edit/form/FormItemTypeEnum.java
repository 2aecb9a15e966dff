/*
 * Kinds of form row, held in FormItemData.formType, which starts null.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public enum FormItemTypeEnum {
    input, select_grid, input_desc, tag_flow, family_member, switch_btn, train, head_photo, photo_or_video, custom, health_examination,
}
