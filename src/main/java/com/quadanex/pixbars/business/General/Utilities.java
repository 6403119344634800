/*
 * Gathers static helpers used across the app: restarting or stopping the overlay service from the
 * stored configuration, converting between dp and pixels, mapping a palette of nine resource
 * colors to names and list positions and back, and darkening a packed ARGB color. The three
 * palette methods share one order, green through white at positions 0 to 8. getColorFromPosition
 * and getPositionFromColor round-trip only while that order matches in both. No state is kept
 * apart from the log tag, and the PRO checks and initInApp take no action.
 */
package com.quadanex.pixbars.business.General;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quadanex.pixbars.R;
import com.quadanex.pixbars.business.PixbarService;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;

public class Utilities {
    public static String TAG_LOG = "FLUXY_TAG";

    /**
     * Loads the configuration row with id 1, and does nothing when none is found. When the service
     * is enabled it is stopped first and then started again in the foreground, so an instance
     * already running is restarted rather than left as is. The start is skipped while the overlay
     * permission is missing, which leaves the service stopped. When the service is disabled it is
     * only stopped.
     */
    public static void refreshServicePixbar(Context context) {
        ConfigDataAccess configDataAccess = new ConfigDataAccess(context);
        ConfigDomain configDomain = new ConfigDomain();
        configDomain.id = 1;

        configDomain = configDataAccess.getItem(configDomain);
        if (configDomain != null) {
            if (configDomain.enablePixbarsService) {
                context.stopService(new Intent(context, PixbarService.class));
                if (Settings.canDrawOverlays(context)) {
                    context.startForegroundService(new Intent(context, PixbarService.class));
                }
            } else {
                context.stopService(new Intent(context, PixbarService.class));
            }
        }
    }


    /**
     * Returns true with no other effect, as do the two overloads further down.
     */
    public static boolean showOnlyInPRO(Activity a) {
        return true;
    }


    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates toward zero: at 480 dpi, 10.5
     * dp gives 10.5 * 3 = 31.5, returned as 31.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Inverse of convertDpToPixel and also truncated: at 480 dpi, 100 px gives 33.33, returned as
     * 33, so a round trip can lose up to one unit.
     */
    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * Compares the boxed color with each resolved palette resource in order and returns the name
     * of the first match. A color outside the palette falls back to material_green, and a null
     * color throws when equals is called on it.
     */
    public static String getColorToName(Context context, Integer color) {
        if (color.equals(context.getResources().getColor(R.color.material_green))) {
            return "material_green";
        } else if (color.equals(context.getResources().getColor(R.color.material_blue))) {
            return "material_blue";
        } else if (color.equals(context.getResources().getColor(R.color.material_red))) {
            return "material_red";
        } else if (color.equals(context.getResources().getColor(R.color.material_yellow))) {
            return "material_yellow";
        } else if (color.equals(context.getResources().getColor(R.color.material_purple))) {
            return "material_purple";
        } else if (color.equals(context.getResources().getColor(R.color.material_blueshallow))) {
            return "material_blueshallow";
        } else if (color.equals(context.getResources().getColor(R.color.material_bluelight))) {
            return "material_bluelight";
        } else if (color.equals(context.getResources().getColor(R.color.material_orange))) {
            return "material_orange";
        } else if (color.equals(context.getResources().getColor(R.color.material_white))) {
            return "material_white";
        }
        return "material_green";
    }

    /**
     * Maps positions 0 to 8 to palette colors in the same order as getPositionFromColor. Any other
     * position returns green, and a null position throws when the switch unboxes it.
     */
    public static Integer getColorFromPosition(Context context, Integer position) {
        switch (position) {
            case 0:
                return context.getResources().getColor(R.color.material_green);
            case 1:
                return context.getResources().getColor(R.color.material_blue);
            case 2:
                return context.getResources().getColor(R.color.material_red);
            case 3:
                return context.getResources().getColor(R.color.material_yellow);
            case 4:
                return context.getResources().getColor(R.color.material_purple);
            case 5:
                return context.getResources().getColor(R.color.material_blueshallow);
            case 6:
                return context.getResources().getColor(R.color.material_bluelight);
            case 7:
                return context.getResources().getColor(R.color.material_orange);
            case 8:
                return context.getResources().getColor(R.color.material_white);
        }
        return context.getResources().getColor(R.color.material_green);
    }

    /**
     * Inverse of getColorFromPosition: passing getColorFromPosition(context, 3) back in yields 3.
     * An unknown color gives 0, the same result as green, so the two cannot be told apart.
     */
    public static Integer getPositionFromColor(Context context, Integer color) {
        if (color.equals(context.getResources().getColor(R.color.material_green))) {
            return 0;
        } else if (color.equals(context.getResources().getColor(R.color.material_blue))) {
            return 1;
        } else if (color.equals(context.getResources().getColor(R.color.material_red))) {
            return 2;
        } else if (color.equals(context.getResources().getColor(R.color.material_yellow))) {
            return 3;
        } else if (color.equals(context.getResources().getColor(R.color.material_purple))) {
            return 4;
        } else if (color.equals(context.getResources().getColor(R.color.material_blueshallow))) {
            return 5;
        } else if (color.equals(context.getResources().getColor(R.color.material_bluelight))) {
            return 6;
        } else if (color.equals(context.getResources().getColor(R.color.material_orange))) {
            return 7;
        } else if (color.equals(context.getResources().getColor(R.color.material_white))) {
            return 8;
        }
        return 0;
    }

    // Scales each RGB channel by a fixed amount and keeps alpha; factor is not used
    public static int darkerColor(int color, float factor) {
        // Masking after each shift drops the sign bits, so alpha stays within 0 to 255 even when
        // the top bit of the color is set.
        int a = color >> 24 & 0xff;
        int r = color >> 16 & 0xff;
        int g = color >> 8 & 0xff;
        int b = color & 0xff;

        // Each scaled channel is truncated, so a channel of 100 becomes 39 and 255 becomes 101,
        // while alpha is put back unchanged.
        return a << 24
                | (int) (r * 0.39999998F) << 16
                | (int) (g * 0.39999998F) << 8
                | (int) (b * 0.39999998F);

    }

    static public boolean showOnlyInPRO(Activity a, String extraMessage, Boolean isRecursive) {
        return true;
    }

    static public boolean showOnlyInPRO(Activity a, Boolean isRecursive) {
        return true;
    }

    public static void initInApp(final Context context) {
    }

}
