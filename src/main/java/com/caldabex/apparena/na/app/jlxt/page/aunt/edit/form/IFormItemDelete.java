/*
 * Receives the form item that is being deleted.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormItemDelete {
    
     void delete(FormItemData oldFormItem) ;
}
