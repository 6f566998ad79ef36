// Stand-in for the cn.kkk.tools helper library (no registry serves it): dp to px.
package cn.kkk.tools;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
