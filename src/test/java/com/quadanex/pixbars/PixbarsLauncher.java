/*
 * Starts the app under Robolectric, which stands in for the phone: grants the overlay permission,
 * launches MainActivity, ticks each bar's notification and bar check boxes, runs the service that
 * the app starts, gives it readings and prints what a user would see.
 * Arguments, all optional: battery level of 100, Wi-Fi RSSI dBm, free memory MB of 4096, GSM RSSI dBm.
 */
package com.quadanex.pixbars;

import static com.quadanex.pixbars.PhoneHost.*;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.pixbars.business.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;

public class PixbarsLauncher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Run is loaded again inside Robolectric's sandbox, so the arguments travel as a property.
        System.setProperty("pixbars.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static int argument(int index, int otherwise) {
        String[] arguments = System.getProperty("pixbars.args", "").trim().split("\\s+");
        return arguments.length > index && !arguments[index].isEmpty() ? Integer.parseInt(arguments[index]) : otherwise;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws InterruptedException {
            ShadowSettings.setCanDrawOverlays(true);
            wifi(argument(1, -60));
            memory(argument(2, 1536) * 1048576L, 4096 * 1048576L);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            serve();
            tickAll(activity);
            battery(argument(0, 80), 100);
            signal(TelephonyManager.PHONE_TYPE_GSM, argument(3, -73), -60);
            await(() -> notifications().size() >= 7 && bars().size() >= 6);

            System.out.println("Bars in the list:");
            ListView list = activity.findViewById(R.id.pixbarListView);
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.nameTextView)).getText());
            }
            System.out.println("Notifications:");
            for (Map.Entry<String, String> n : notifications().entrySet()) {
                System.out.println("  " + n.getKey() + ": " + n.getValue());
            }
            System.out.println("Overlay bars:");
            for (View bar : bars()) {
                System.out.printf("  colour #%08X, coloured share %d %%%n", barColor(bar), barShare(bar));
            }
            service.destroy();
        }
    }
}
