// Stand-in for cn.forward.androids (not served here): screen size from the display metrics.
package cn.forward.androids.utils;

import android.content.Context;

public class Util {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
