/*
 * Three print-stage flags; PrintingPopup dismisses itself at state 7 only when all three are true.
 */
package com.caldabex.apparena.android.print;

public class PrintProcess {
    public boolean start;
    public boolean print;
    public boolean printFinish;

    public PrintProcess(boolean start, boolean print, boolean printFinish) {
        this.start = start;
        this.print = print;
        this.printFinish = printFinish;
    }
}
