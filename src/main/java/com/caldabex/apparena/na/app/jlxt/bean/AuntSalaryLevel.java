package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * id and salary are text, not numbers, even when they hold digits as in the sample.
 */
public class AuntSalaryLevel {

    /**
     * id : 40
     * name : 初级
     * salary : 0
     */

    public String id;
    public String name;
    public String salary;
}
