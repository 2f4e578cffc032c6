/*
 * Scales dp by the display density and rounds the result: 3 dp at density 1.5 gives 4.5, which
 * becomes 5 pixels.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels of the device's screen.
 */
public class DensityUtil {

    public static int toPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
