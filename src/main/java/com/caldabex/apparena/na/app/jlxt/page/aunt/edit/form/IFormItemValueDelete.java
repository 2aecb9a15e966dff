/*
 * Receives an item together with the value that was removed from it.
 */
package com.caldabex.apparena.na.app.jlxt.page.aunt.edit.form;

public interface IFormItemValueDelete<T> {
     void delete( FormItemData formItemData,T oldValue);//删除后调用一下
}
