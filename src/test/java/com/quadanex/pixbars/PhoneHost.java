/*
 * The phone's part under Robolectric, shared by the tests and PixbarsLauncher: it runs the service
 * that the app asks for, gives the readings a phone would give and reads back the notifications
 * and overlay bars that a user would see.
 */
package com.quadanex.pixbars;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.quadanex.pixbars.business.MainActivity;
import com.quadanex.pixbars.business.PixbarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class PhoneHost {
    public static ServiceController<PixbarService> service;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the service requests of one user action as Android would: a stop destroys the running
     * service, a start creates it from the app's intent and runs its start command.
     */
    public static void serve() {
        boolean stopped = false;
        while (shadowOf(app()).getNextStoppedService() != null) {
            stopped = true;
        }
        Intent started = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            started = next;
        }
        if (stopped && service != null) {
            service.destroy();
            service = null;
        }
        if (started != null) {
            if (service == null) {
                service = Robolectric.buildService(PixbarService.class, started).create();
            }
            service.withIntent(started).startCommand(0, 1);
        }
        idle();
    }

    public static View row(MainActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.pixbarListView)).getChildAt(position);
    }

    /** Opens a row of the list, clicks the given controls in it and closes it again. */
    public static void tap(MainActivity activity, int position, int... controls) {
        View row = row(activity, position);
        row.findViewById(R.id.expandLinearLayout).performClick();
        for (int control : controls) {
            row.findViewById(control).performClick();
        }
        row.findViewById(R.id.expandLinearLayout).performClick();
        serve();
    }

    /** Ticks the notification and bar check boxes of every row, as a first user would. */
    public static void tickAll(MainActivity activity) {
        ListView list = activity.findViewById(R.id.pixbarListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            tap(activity, i, R.id.notifShowCheckBox, R.id.barShowCheckBox);
        }
    }

    public static void battery(int level, int scale) {
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        idle();
    }

    /**
     * Robolectric's WifiManager.calculateSignalLevel ignores the RSSI, so the host also sets the
     * level a phone computes from it: 0 at -100 dBm and below, the top level at -55 dBm and above.
     */
    public static void wifi(int rssi) {
        ShadowWifiManager.setSignalLevelInPercent(Math.max(0, Math.min(45, rssi + 100)) / 45f);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    public static void memory(long availMem, long totalMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMem;
        info.totalMem = totalMem;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * On a phone of the given type: dBm as the GSM rssi and as the CDMA and EVDO signal (-73 gives
     * the GSM reading 20, 64 %), and the LTE rssi in dBm.
     */
    public static void signal(int phoneType, int dbm, int lteRssi) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(phoneType);
        shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(dbm, -10, dbm, -10, 5),
                new CellSignalStrengthGsm(dbm, 0, 0), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(lteRssi, -95, -10, 10, 5, 0),
                new CellSignalStrengthNr()));
        idle();
    }

    /** The monitor threads of that name that still run. */
    public static long loops(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals(name)).count();
    }

    /** Waits for a monitor thread, running the main looper meanwhile; false after three seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Title to text of each notification in the shade. */
    public static Map<String, String> notifications() {
        Map<String, String> shown = new LinkedHashMap<>();
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.put(n.extras.getString(Notification.EXTRA_TITLE), java.util.Objects.toString(n.extras.getCharSequence(Notification.EXTRA_TEXT), ""));
        }
        return shown;
    }

    /** The overlay windows that show a bar. */
    public static List<View> bars() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View position = view.findViewById(R.id.positionLinearLayout);
            if (position != null && position.getVisibility() == View.VISIBLE) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1000, 2000);
                shown.add(view);
            }
        }
        return shown;
    }

    public static int barColor(View bar) {
        return ((ColorDrawable) bar.findViewById(R.id.barVisibleImageView).getBackground()).getColor();
    }

    /** The coloured part's share of the bar's width, in percent. */
    public static int barShare(View bar) {
        return Math.round(bar.findViewById(R.id.barVisibleImageView).getWidth() / 10f);
    }
}
