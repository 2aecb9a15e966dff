/*
 * Holds a company's name, logo URL and slogan for display.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class CompanyInfo {

    /**
     * slogan : aaa
     */

    public String name;
    public String logoUrl;
    public String slogan;
}
