/*
 * Supplies the sort field that decides each aunt row's trailing label.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

public interface IAuntListItemShowControl {
  String getSortField();
}
