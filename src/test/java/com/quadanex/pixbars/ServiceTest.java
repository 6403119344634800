/* PixbarService as the app starts it, its readings, notifications and bars. */
package com.quadanex.pixbars;

import static com.quadanex.pixbars.PhoneHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.quadanex.pixbars.business.MainActivity;
import com.quadanex.pixbars.business.monitor_connection.ConnectionLTEUtil;
import com.quadanex.pixbars.business.monitor_connection.ConnectionUtil;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;
import com.quadanex.pixbars.domain.PixbarDomain;

import org.junit.Test;

import java.util.Map;

/**
 * Runs the Pixbars service through the app's own screen and checks what it shows. Each test
 * launches MainActivity and ticks or drags row controls, or saves ConfigDomain and PixbarDomain
 * rows straight to storage. It then feeds fake readings (battery broadcasts, memory, WiFi and
 * telephony signal) and checks the notifications posted and the overlay bars drawn. Rows are
 * picked by index: 0 battery, 1 processor, 2 memory, 3 WiFi, 4 GSM/CDMA and 5 LTE. Timed readings
 * do not arrive at once, so they are polled with await, or with a sleep followed by idle.
 */
public class ServiceTest extends AppTest {
    @Test
    public void startGoesForegroundStartsEnabledMonitorsAndSetsTheFlag() throws InterruptedException {
        memory(1L << 30, 4L << 30);
        MainActivity activity = launch();
        // The memory row's notification is the one the start must bring up.
        tap(activity, 2, R.id.notifShowCheckBox);
        drag(activity, 1, R.id.refreshRateSeekBar, 0);
        // The processor row gets notifShow but has its indicator switched off, so no Processor
        // notification may appear, even at the fastest refresh.
        tap(activity, 1, R.id.notifShowCheckBox, R.id.indicatorSwitch);
        ConfigDomain c = config();
        // The flag is cleared first, so the later check shows that the start itself sets it again.
        c.enablePixbarsService = false;
        new ConfigDataAccess(app()).setItem(c);
        // Robolectric's ServiceController.startCommand(flags, startId) delivers onStartCommand
        // with flags 0 and start id 2.
        service.startCommand(0, 2);

        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Pixbars Legacy", foreground.extras.getString(Notification.EXTRA_TITLE));
        // The tap target is read from the PendingIntent's saved Intent.
        Intent opens = shadowOf(foreground.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(config().enablePixbarsService);
        assertTrue(await(() -> notifications().containsKey("Memory")));
        // The sleep gives a processor loop, had one been started at the fastest rate, time to
        // tick; idle then runs the work it posted.
        Thread.sleep(300);
        idle();
        assertFalse(notifications().containsKey("Processor"));
    }

    @Test
    public void batteryLevelOverScaleIsShownAndAMissingExtraCountsAsFull() {
        tap(launch(), 0, R.id.notifShowCheckBox, R.id.barShowCheckBox);

        // Level 45 on a scale of 50 gives 45 × 100 / 50 = 90, for both the text and the bar fill.
        battery(45, 50);
        assertEquals("90%", notifications().get("Battery"));
        assertEquals(90, barShare(bars().get(0)));

        // With no level or scale extras the reading is taken as full.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle();
        assertEquals("100%", notifications().get("Battery"));
    }

    @Test
    public void memoryInUseIsShown() throws InterruptedException {
        // With 1 GiB available of 4 GiB, 3 GiB is in use, and 3 / 4 = 75%.
        memory(1L << 30, 4L << 30);
        tap(launch(), 2, R.id.notifShowCheckBox, R.id.barShowCheckBox);

        assertTrue(await(() -> "75%".equals(notifications().get("Memory")) && !bars().isEmpty()));
        assertEquals(75, barShare(bars().get(0)));
    }

    @Test
    public void processorLoadIsShown() throws InterruptedException {
        tap(launch(), 1, R.id.notifShowCheckBox, R.id.barShowCheckBox);

        assertTrue(await(() -> notifications().containsKey("Processor") && !bars().isEmpty()));
        // Processor load is live, so only the form is checked: one to three digits and a percent
        // sign.
        assertTrue(notifications().get("Processor").matches("\\d{1,3}%"));
    }

    @Test
    public void wifiSignalIsShown() throws InterruptedException {
        wifi(-80);
        tap(launch(), 3, R.id.notifShowCheckBox, R.id.barShowCheckBox);

        assertTrue(await(() -> "44%".equals(notifications().get("WiFi")) && !bars().isEmpty()));
        assertEquals(44, barShare(bars().get(0)));
    }

    @Test
    public void gsmAndLteSignalsAreShown() throws InterruptedException {
        MainActivity activity = launch();
        tap(activity, 4, R.id.notifShowCheckBox, R.id.barShowCheckBox);
        tap(activity, 5, R.id.notifShowCheckBox, R.id.barShowCheckBox);

        // The first value feeds the GSM / CDMA / EVDO row and the second the LTE row.
        signal(TelephonyManager.PHONE_TYPE_GSM, -73, -60);
        assertTrue(await(() -> notifications().containsKey("4G - LTE") && bars().size() == 2));
        assertEquals("64%", notifications().get("GSM / CDMA / EVDO"));
        assertEquals("83%", notifications().get("4G - LTE"));

        // A CDMA phone gives dBm, which goes on the same scale.
        signal(TelephonyManager.PHONE_TYPE_CDMA, -75, -60);
        assertTrue(await(() -> "61%".equals(notifications().get("GSM / CDMA / EVDO"))));
    }

    @Test
    public void signalMonitorsListenOnceAfterARestartAndNotAfterAStop() {
        // The count lives in an array so the lambdas can change it.
        long[] calls = {0};
        // Each monitor is started twice with no stop in between, as a restart does.
        for (int i = 0; i < 2; i++) {
            ConnectionUtil.startConnectionMonitoring(app(), 0, value -> calls[0]++);
            ConnectionLTEUtil.startConnectionMonitoring(app(), 1, value -> calls[0]++);
        }
        // Callbacks fired during registration are dropped, so only the signal below is counted.
        calls[0] = 0;
        signal(TelephonyManager.PHONE_TYPE_GSM, -73, -60);
        // Two calls, one per monitor and not four, means the second start replaced the first
        // listener instead of adding one.
        assertEquals(2, calls[0]);

        ConnectionUtil.stopConnectionMonitoring();
        ConnectionLTEUtil.stopConnectionMonitoring();
        signal(TelephonyManager.PHONE_TYPE_GSM, -73, -60);
        // No calls after the stop, so both listeners are gone.
        assertEquals(2, calls[0]);
    }

    @Test
    public void aRestartOrAQuickStopAndStartLeavesOneLoopPerMonitor() throws InterruptedException {
        MainActivity activity = launch();
        // Rows 1 to 3 are the timed monitors; each is set to the fastest rate and then switched
        // off and on again right away.
        for (int row = 1; row <= 3; row++) {
            drag(activity, row, R.id.refreshRateSeekBar, 0);
            tap(activity, row, R.id.indicatorSwitch);
            tap(activity, row, R.id.indicatorSwitch);
        }
        // Exactly one loop per name means the quick stop did not leave the old loop running beside
        // the new one.
        assertTrue(await(() -> loops("CPU monitoring") == 1 && loops("Memory monitoring") == 1 && loops("Wifi monitoring") == 1));
    }

    @Test
    public void overlayBarHasTheRowsColourSizeAndMarginAndGoesWithBarShow() {
        MainActivity activity = launch();
        tap(activity, 0, R.id.barShowCheckBox);
        drag(activity, 0, R.id.colorSeekBar, 2);
        drag(activity, 0, R.id.sizeSeekBar, 2);
        drag(activity, 0, R.id.marginSeekBar, 4);

        battery(30, 100);
        View bar = bars().get(0);
        int red = activity.getColor(R.color.material_red);
        // Palette position 2 is material_red, drawn with alpha 180.
        assertEquals(Color.argb(180, Color.red(red), Color.green(red), Color.blue(red)), barColor(bar));
        assertEquals(30, barShare(bar));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bar.findViewById(R.id.positionLinearLayout).getLayoutParams();
        // Size position 2 and margin position 4 come out as 9 and 12 pixels.
        assertEquals(9, params.height);
        assertEquals(12, params.topMargin);
        // A zero reading empties the bar.
        battery(0, 100);
        assertEquals(0, barShare(bars().get(0)));

        // The second tap turns barShow off, so the next reading must not draw a bar.
        tap(activity, 0, R.id.barShowCheckBox);
        battery(30, 100);
        assertTrue(bars().isEmpty());
    }

    @Test
    public void perBarNotificationFollowsNotifShow() {
        MainActivity activity = launch();
        tap(activity, 0, R.id.notifShowCheckBox);
        battery(50, 100);
        // The battery row's notification is posted under id 1.
        Notification shown = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Battery", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("50%", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.battery96, shown.getSmallIcon().getResId());

        // notifShow off, saved while the service keeps running
        PixbarDomain row = stored(PixbarDomain.TypePixbar.BATTERY);
        // The row is saved while the service runs, with no restart, so the next reading must
        // follow the stored value.
        row.notifShow = false;
        new PixbarDataAccess(app()).setItem(row);
        battery(60, 100);
        assertFalse(notifications().containsKey("Battery"));
    }

    @Test
    public void sharedNotificationShowsTheLastTypeInServiceOrderUnlessCurrentPixbarChoosesAnother() throws InterruptedException {
        wifi(-80);
        MainActivity activity = launch();
        // Turning on the shared notification restarts the service; serve lets that restart run.
        activity.findViewById(R.id.modeNotificationSwitch).performClick();
        serve();
        drag(activity, 3, R.id.refreshRateSeekBar, 0);
        tap(activity, 0, R.id.notifShowCheckBox);
        tap(activity, 3, R.id.notifShowCheckBox);
        battery(50, 100);
        // WiFi ticks after the battery reading, yet Battery stays shown, so the choice follows the
        // order of types and not the latest reading.
        Thread.sleep(300);
        idle();
        // The foreground notification's title is listed with empty text.
        assertEquals(Map.of("Pixbars Legacy", "", "Battery", "50%"), notifications());

        // currentPixbar naming a row without notifShow leaves the choice as it was.
        ConfigDomain c = config();
        // The memory row's notifShow was never ticked.
        c.currentPixbar = stored(PixbarDomain.TypePixbar.MEMORY).id;
        new ConfigDataAccess(app()).setItem(c);
        // The service is restarted so it reads the new currentPixbar.
        service.startCommand(0, 2);
        battery(40, 100);
        assertEquals("40%", notifications().get("Battery"));

        c = config();
        c.currentPixbar = stored(PixbarDomain.TypePixbar.WIFI).id;
        new ConfigDataAccess(app()).setItem(c);
        service.startCommand(0, 3);
        assertTrue(await(() -> "44%".equals(notifications().get("WiFi"))));
        battery(30, 100);
        // With WiFi chosen, battery readings no longer reach the shared notification.
        assertFalse(notifications().containsKey("Battery"));
    }

    @Test
    public void readingsAreDroppedWhileTheFlagIsOffOrTheRowIsDisabled() {
        tap(launch(), 0, R.id.notifShowCheckBox, R.id.barShowCheckBox);
        ConfigDomain c = config();
        // Only storage changes; the service keeps running, and the reading must still be dropped.
        c.enablePixbarsService = false;
        new ConfigDataAccess(app()).setItem(c);
        battery(50, 100);
        assertFalse(notifications().containsKey("Battery"));
        assertTrue(bars().isEmpty());

        c.enablePixbarsService = true;
        new ConfigDataAccess(app()).setItem(c);
        PixbarDomain row = stored(PixbarDomain.TypePixbar.BATTERY);
        row.enabledIndicator = false;
        new PixbarDataAccess(app()).setItem(row);
        battery(50, 100);
        assertFalse(notifications().containsKey("Battery"));
        assertTrue(bars().isEmpty());
    }

    @Test
    public void stopRemovesNotificationsAndBarsAndClearsTheFlag() throws InterruptedException {
        wifi(-80);
        MainActivity activity = launch();
        tickAll(activity);
        battery(50, 100);
        assertTrue(await(() -> notifications().containsKey("WiFi") && !bars().isEmpty()));

        // Switching to the shared notification restarts the service, which drops the per-bar ones.
        activity.findViewById(R.id.modeNotificationSwitch).performClick();
        serve();
        battery(50, 100);
        // The per-bar WiFi notification is gone; only the foreground one and Battery remain.
        assertEquals(Map.of("Pixbars Legacy", "", "Battery", "50%"), notifications());

        // The service switch stops the service, and serve lets the stop run.
        activity.findViewById(R.id.serviceSwitch).performClick();
        serve();
        // A reading after the stop must post nothing and draw nothing.
        battery(60, 100);
        assertEquals(Map.of(), notifications());
        assertTrue(bars().isEmpty());
        assertFalse(config().enablePixbarsService);
    }
}
