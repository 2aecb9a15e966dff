package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

/**
 * Holds an aunt's average evaluation score and number of evaluations.
 */
public class AuntDetailEvalSummary {
    public int evalAvgScore;
    public int evalNum;
}
