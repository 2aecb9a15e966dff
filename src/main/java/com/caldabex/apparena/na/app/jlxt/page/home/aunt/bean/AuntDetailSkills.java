package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

/**
 * Holds an aunt's working-life value as an int.
 */
public class AuntDetailSkills {
    public int workingLife;
}
