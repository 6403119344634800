/*
 * Holds two volatile app-wide flags, with premium defaulting to true, and an initInApp method with
 * an empty body.
 */
package com.quadanex.pixbars.business.General;

import android.content.Context;

public final class Billing {
    public static volatile boolean loadingInApp = false;

    public static volatile boolean isPremiumLicenseVersion = true;

    public static void initInApp(final Context context) {
    }
}
