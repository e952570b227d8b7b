/*
 * Supplies the red and green text colours and quote background drawables, and swaps them unless
 * the colour status equals 2; the getters read DMConfig.COLOR_STATUS on each call, while the
 * static fields hold whatever updateColor last set.
 */
package com.fentaza.dmdemo.ui.common;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.MyApplication;

public class AppColor {

    /**
     * Resolved when the class first loads, so nothing may touch this class before
     * MyApplication.onCreate has set the context.
     */
    public static int red = MyApplication.getAppContext().getResources().getColor(R.color.font_red);
    public static int green = MyApplication.getAppContext().getResources().getColor(R.color.font_green);

    /**
     * Worked case: updateColor(1) sets red to font_green and green to font_red; only a status of 2
     * keeps the colours as their names say.
     */
    public static void updateColor(int colorStatus) {
        if (colorStatus == 2) {
            red = MyApplication.getAppContext().getResources().getColor(R.color.font_red);
            green = MyApplication.getAppContext().getResources().getColor(R.color.font_green);
        } else {
            green = MyApplication.getAppContext().getResources().getColor(R.color.font_red);
            red = MyApplication.getAppContext().getResources().getColor(R.color.font_green);
        }
    }

    /**
     * Example: with COLOR_STATUS 1 this returns font_green; it does not read the red field that
     * updateColor sets.
     */
    public static int getRedColor() {
        if (DMConfig.COLOR_STATUS == 2) {
            return MyApplication.getAppContext().getResources().getColor(R.color.font_red);
        }
        return MyApplication.getAppContext().getResources().getColor(R.color.font_green);
    }

    public static int getGreenColor() {
        if (DMConfig.COLOR_STATUS == 2) {
            return MyApplication.getAppContext().getResources().getColor(R.color.font_green);
        }
        return MyApplication.getAppContext().getResources().getColor(R.color.font_red);
    }
    public static int getRedQuoteBg() {
        if (DMConfig.COLOR_STATUS == 2) {
            return R.drawable.bg_corners_red_3dp;
        }
        return R.drawable.bg_corners_green_3dp;
    }

    public static int getGreenQuoteBg() {
        if (DMConfig.COLOR_STATUS == 2) {
            return R.drawable.bg_corners_green_3dp;
        }
        return R.drawable.bg_corners_red_3dp;
    }

}
