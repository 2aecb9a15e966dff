/*
 * One employee type option as a string id and a name.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class EmployeeType {

    /**
     * id : 1
     * name : 参观
     */

    public String id;
    public String name;
}
