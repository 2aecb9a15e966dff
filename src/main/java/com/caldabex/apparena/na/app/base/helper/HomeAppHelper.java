/*
 * Maps an item's hex color string to one of four colored icon drawables. Case matters ("#5aa9fa"
 * does not match), and any unlisted color keeps the blue default.
 */
package com.caldabex.apparena.na.app.base.helper;

import com.caldabex.apparena.na.app.base.R;

public class HomeAppHelper {
    public static int convertAppItemIcon(String color) {
        int iconRes = R.drawable.app_color_icon_blue;
        switch (color) {
            case "#5AA9FA":
            case "#51C3FE":
                iconRes = R.drawable.app_color_icon_blue;
                break;
            case "#F84871":
            case "#F76E3C":
                iconRes = R.drawable.app_color_icon_red;
                break;
            case "#FAB129":
                iconRes = R.drawable.app_color_icon_yellow;
                break;
            case "#3FC89A":
                iconRes = R.drawable.app_color_icon_green;
                break;
        }
        return iconRes;
    }
}
