/*
 * Runs as a foreground service that watches battery, memory, processor, Wi-Fi and two kinds of
 * mobile connection, and shows each reading in a notification and as a thin translucent bar drawn
 * over other apps. onStartCommand builds the notification helpers and one OverlayBarLineHelper2
 * per type, then starts or stops each monitor according to its stored PixbarDomain row. Every
 * monitor callback and the battery broadcast lead into updateIndicatorService, which re-reads the
 * config row with id 1 and the row for that type on every reading, then forwards the value to a
 * notification and to that type's bar. The config flag enablePixbarsService is set true on each
 * start and false in onDestroy, and readings are dropped while it is false.
 */
package com.quadanex.pixbars.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadanex.pixbars.R;
import com.quadanex.pixbars.business.General.Utilities;
import com.quadanex.pixbars.business.monitor_connection.ConnectionLTEUtil;
import com.quadanex.pixbars.business.monitor_connection.ConnectionUtil;
import com.quadanex.pixbars.business.monitor_connection.IConnectionMonitor;
import com.quadanex.pixbars.business.monitor_memory.IMemoryMonitor;
import com.quadanex.pixbars.business.monitor_memory.MemoryUtil;
import com.quadanex.pixbars.business.monitor_processor.CpuUtil;
import com.quadanex.pixbars.business.monitor_processor.ICpuMonitor;
import com.quadanex.pixbars.business.monitor_wifi.IWifiMonitor;
import com.quadanex.pixbars.business.monitor_wifi.WifiUtil;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;
import com.quadanex.pixbars.domain.PixbarDomain;

public class PixbarService extends Service {
    /**
     * One helper shared by every type and reachable through the class rather than an instance; it
     * is used instead of the per-type helpers whenever the config's modeNotification is not 0, and
     * its currentTypePixbar is chosen near the end of onStartCommand.
     */
    public static NotificationHelper toggleNotif;
    private PixbarDataAccess pixbarDataAccess;
    private ConfigDataAccess configDataAccess;
    /**
     * Per-type notification helpers, used only while modeNotification is 0; all are rebuilt on
     * each onStartCommand and hidden and cleared in onDestroy.
     */
    private NotificationHelper batteryNotif = null;
    private NotificationHelper memoryNotif = null;
    private NotificationHelper processorNotif = null;
    private NotificationHelper wifiNotif = null;
    private NotificationHelper connectionNotif = null;
    private NotificationHelper connectionLTENotif = null;

    /**
     * One overlay bar per type, each wired to the private overlay methods below through its own
     * IOverlayBarLine adapter.
     */
    private OverlayBarLineHelper2 batteryPixBar = null;
    private OverlayBarLineHelper2 memoryPixBar = null;
    private OverlayBarLineHelper2 processorPixBar = null;
    private OverlayBarLineHelper2 wifiPixBar = null;
    private OverlayBarLineHelper2 connectionPixBar = null;
    private OverlayBarLineHelper2 connectionLTEPixBar = null;
    /**
     * Kept in a field so a later start or onDestroy can unregister the same receiver object that
     * was registered.
     */
    private BroadcastReceiver batteryLevelReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The "bars" channel must exist before a notification is built on it; it uses low
        // importance.
        NotificationManager man = getSystemService(NotificationManager.class);
        man.createNotificationChannel(new NotificationChannel( "bars", "Pixbars", NotificationManager.IMPORTANCE_LOW));
        // Going foreground right away ties the service to an ongoing notification that opens
        // MainActivity when tapped; the number 23 is its notification id.
        startForeground( 23, new Notification.Builder(this, "bars").setContentTitle("Pixbars Legacy").setOngoing(true).setSmallIcon(R.drawable.pixbars_icon).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE)).build());
        // Both data access objects are made here so that every later onStartCommand and callback
        // can use them.
        configDataAccess = new ConfigDataAccess(getBaseContext());
        pixbarDataAccess = new PixbarDataAccess(getBaseContext());
    }

    /**
     * Called from monitor threads and the battery receiver with a value already truncated to int.
     * Both database rows are read fresh on every call, so a setting changed elsewhere takes effect
     * on the next reading without a restart.
     */
    private void updateIndicatorService(PixbarDomain.TypePixbar type, int value) {
        try {
            ConfigDomain configDomain = new ConfigDomain();
            configDomain.id = 1;
            ConfigDomain c = configDataAccess.getItem(configDomain);

            // When there is no config row or the service flag is false, the reading is ignored, so
            // callbacks that arrive while onDestroy runs are dropped here.
            if (c != null && c.enablePixbarsService) {
                // The row is looked up with a raw condition string, for example "PB_TYPE = "
                // followed by the type's stored value.
                PixbarDomain p = pixbarDataAccess.getItem("PB_TYPE = " + type.toValue());

                if (p != null && p.enabledIndicator) {
                    // The branch follows the type stored in the row, not the type argument. Each
                    // case has the same shape: modeNotification 0 updates that type's own
                    // notification, any other value sends the value and type to the shared toggle
                    // helper, and then the bar is updated.
                    switch (p.type) {
                        case BATTERY:
                            if (c.modeNotification == 0) {
                                batteryNotif.updateNotification(value);
                            } else {
                                toggleNotif.updateNotification(value, p.type);
                            }
                            batteryPixBar.update(p, value);
                            break;
                        case MEMORY:
                            if (c.modeNotification == 0) {
                                memoryNotif.updateNotification(value);
                            } else {
                                toggleNotif.updateNotification(value, p.type);
                            }
                            memoryPixBar.update(p, value);
                            break;
                        case PROCESSOR:
                            if (c.modeNotification == 0) {
                                processorNotif.updateNotification(value);
                            } else {
                                toggleNotif.updateNotification(value, p.type);
                            }
                            processorPixBar.update(p, value);
                            break;
                        case WIFI:
                            if (c.modeNotification == 0) {
                                wifiNotif.updateNotification(value);
                            } else {
                                toggleNotif.updateNotification(value, p.type);
                            }
                            wifiPixBar.update(p, value);
                            break;
                        case CONNECTION_GSM:
                            if (c.modeNotification == 0) {
                                connectionNotif.updateNotification(value);
                            } else {
                                toggleNotif.updateNotification(value, p.type);
                            }
                            connectionPixBar.update(p, value);
                            break;
                        case CONNECTION_LTE:
                            if (c.modeNotification == 0) {
                                connectionLTENotif.updateNotification(value);
                            } else {
                                toggleNotif.updateNotification(value, p.type);
                            }
                            connectionLTEPixBar.update(p, value);
                            break;
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds a full-screen overlay window holding the bar layout, with the bar row hidden until
     * the first update gives it a size and weights.
     */
    private View inicialiceOverlayBarline() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View overlayBarView = inflater.inflate(R.layout.overlaybarline, null);
        LinearLayout positionLinearLayout = overlayBarView.findViewById(R.id.positionLinearLayout);
        positionLinearLayout.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so touches and key input go to the apps underneath;
        // TRANSLUCENT lets the rest of the window stay see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The whole window is drawn at 20 percent opacity, on top of the 180 alpha given to the
        // bar colour later.
        params.alpha = 0.20f;
        // Without overlay permission the view is still returned but never attached; removing it
        // later then throws inside hideOverlayBarLine, where the exception is caught and logged.
        if (Settings.canDrawOverlays(this)) {
            wm.addView(overlayBarView, params);
        }
        return overlayBarView;
    }

    /**
     * Returns true as soon as the redraw is posted, before it runs, and false without touching the
     * view when the row is null or barShow is off.
     */
    private Boolean updateOverlayBarLine(View overlayBarView, PixbarDomain p, Integer percentage) {
        if (p != null && p.barShow) {
            // View changes must happen on the UI thread, and posting to the main looper gets there
            // whichever thread the monitor reading arrived on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //update parameters

                    LinearLayout positionLinearLayout = overlayBarView.findViewById(R.id.positionLinearLayout);
                    // The row is hidden while its size and weights change and shown again at the
                    // end, so a half-updated bar is not drawn.
                    positionLinearLayout.setVisibility(View.INVISIBLE);
                    ImageView barVisibleImageView = overlayBarView.findViewById(R.id.barVisibleImageView);
                    ImageView barHideImageView = overlayBarView.findViewById(R.id.barHideImageView);

                    LinearLayout.LayoutParams positionLayoutParams = (LinearLayout.LayoutParams) positionLinearLayout.getLayoutParams();
                    // Height and top margin are stored in dp and converted to pixels for this
                    // screen, so barMargin moves the bar down from the top edge.
                    positionLayoutParams.height = Utilities.convertDpToPixel(p.barSize, getBaseContext());
                    positionLayoutParams.setMargins(0, Utilities.convertDpToPixel(p.barMargin, getBaseContext()), 0, 0);
                    positionLinearLayout.setLayoutParams(positionLayoutParams);

                    LinearLayout.LayoutParams visibleParams = (LinearLayout.LayoutParams) barVisibleImageView.getLayoutParams();
                    // The two image views share the row by weight: the coloured part has weight
                    // (100 - percentage) / 100 and the hidden part percentage / 100. Both are
                    // match_parent wide, so each gets 1 - its weight of the row: the coloured part
                    // spans percentage percent (30 for 30) and shows nothing at 0.
                    float weightVisible = (float) ((100.0 - percentage) / 100.0);
                    visibleParams.weight = weightVisible;
                    barVisibleImageView.setLayoutParams(visibleParams);
                    int alpha = 180;
                    // Only the red, green and blue channels of barColor are used; its alpha is
                    // replaced by the fixed 180.
                    barVisibleImageView.setBackgroundColor(Color.argb(alpha, Color.red(p.barColor), Color.green(p.barColor), Color.blue(p.barColor)));
                    barVisibleImageView.requestLayout();
                    barVisibleImageView.invalidate();

                    LinearLayout.LayoutParams hideParams = (LinearLayout.LayoutParams) barHideImageView.getLayoutParams();
                    float weightHide = (float) (percentage / 100.0);
                    hideParams.weight = weightHide;
                    barHideImageView.setLayoutParams(hideParams);
                    barHideImageView.requestLayout();
                    barHideImageView.invalidate();

                    positionLinearLayout.setVisibility(View.VISIBLE);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the overlay window at once; a view that was never added, or was already removed,
     * throws, and the exception is logged and ignored.
     */
    private void hideOverlayBarLine(View overlayBarView) {
        try {
            WindowManager wmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
            wmanager.removeViewImmediate(overlayBarView);
        } catch (Exception ex) {
            Log.e("PIXBARS_TAG", ex.getMessage());
        }
    }

    /**
     * Runs on every start request and rebuilds all state, so calling it again applies changed
     * settings.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each helper gets its own number from 0 to 6 as its fourth argument, and only the shared
        // toggle helper gets true as the last argument.
        toggleNotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.BATTERY, "%", 0, true);
        batteryNotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.BATTERY, "%", 1, false);
        memoryNotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.MEMORY, "%", 2, false);
        processorNotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.PROCESSOR, "%", 3, false);
        wifiNotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.WIFI, "%", 4, false);
        connectionLTENotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.CONNECTION_LTE, "%", 5, false);
        connectionNotif = new NotificationHelper(getBaseContext(), PixbarDomain.TypePixbar.CONNECTION_GSM, "%", 6, false);

        // Bars from an earlier start are hidden before their fields are replaced, since the new
        // helpers take no part in removing the old ones.
        if (batteryPixBar != null) {
            batteryPixBar.hide();
        }
        if (memoryPixBar != null) {
            memoryPixBar.hide();
        }
        if (processorPixBar != null) {
            processorPixBar.hide();
        }
        if (wifiPixBar != null) {
            wifiPixBar.hide();
        }
        if (connectionLTEPixBar != null) {
            connectionLTEPixBar.hide();
        }
        if (connectionPixBar != null) {
            connectionPixBar.hide();
        }

        // The six adapters are identical; each only forwards to inicialiceOverlayBarline,
        // updateOverlayBarLine and hideOverlayBarLine, so OverlayBarLineHelper2 drives drawing
        // without holding the service.
        IOverlayBarLine iOverlayBatteryBarLine = new IOverlayBarLine() {
            @Override
            public View inicialice() {
                return inicialiceOverlayBarline();
            }

            @Override
            public Boolean update(View viewOverlayBarLine, PixbarDomain p, Integer percentage) {
                return updateOverlayBarLine(viewOverlayBarLine, p, percentage);
            }

            @Override
            public void hide(View overlayBarView) {
                hideOverlayBarLine(overlayBarView);
            }
        };
        batteryPixBar = new OverlayBarLineHelper2(iOverlayBatteryBarLine);

        IOverlayBarLine iOverlayMemoryBarLine = new IOverlayBarLine() {
            @Override
            public View inicialice() {
                return inicialiceOverlayBarline();
            }

            @Override
            public Boolean update(View viewOverlayBarLine, PixbarDomain p, Integer percentage) {
                return updateOverlayBarLine(viewOverlayBarLine, p, percentage);
            }

            @Override
            public void hide(View overlayBarView) {
                hideOverlayBarLine(overlayBarView);
            }
        };
        memoryPixBar = new OverlayBarLineHelper2(iOverlayMemoryBarLine);

        IOverlayBarLine iOverlayProcessorBarLine = new IOverlayBarLine() {
            @Override
            public View inicialice() {
                return inicialiceOverlayBarline();
            }

            @Override
            public Boolean update(View viewOverlayBarLine, PixbarDomain p, Integer percentage) {
                return updateOverlayBarLine(viewOverlayBarLine, p, percentage);
            }

            @Override
            public void hide(View overlayBarView) {
                hideOverlayBarLine(overlayBarView);
            }
        };
        processorPixBar = new OverlayBarLineHelper2(iOverlayProcessorBarLine);

        IOverlayBarLine iOverlayWifiBarLine = new IOverlayBarLine() {
            @Override
            public View inicialice() {
                return inicialiceOverlayBarline();
            }

            @Override
            public Boolean update(View viewOverlayBarLine, PixbarDomain p, Integer percentage) {
                return updateOverlayBarLine(viewOverlayBarLine, p, percentage);
            }

            @Override
            public void hide(View overlayBarView) {
                hideOverlayBarLine(overlayBarView);
            }
        };
        wifiPixBar = new OverlayBarLineHelper2(iOverlayWifiBarLine);

        IOverlayBarLine iOverlayLTEBarLine = new IOverlayBarLine() {
            @Override
            public View inicialice() {
                return inicialiceOverlayBarline();
            }

            @Override
            public Boolean update(View viewOverlayBarLine, PixbarDomain p, Integer percentage) {
                return updateOverlayBarLine(viewOverlayBarLine, p, percentage);
            }

            @Override
            public void hide(View overlayBarView) {
                hideOverlayBarLine(overlayBarView);
            }
        };
        connectionLTEPixBar = new OverlayBarLineHelper2(iOverlayLTEBarLine);

        IOverlayBarLine iOverlayConnectionBarLine = new IOverlayBarLine() {
            @Override
            public View inicialice() {
                return inicialiceOverlayBarline();
            }

            @Override
            public Boolean update(View viewOverlayBarLine, PixbarDomain p, Integer percentage) {
                return updateOverlayBarLine(viewOverlayBarLine, p, percentage);
            }

            @Override
            public void hide(View overlayBarView) {
                hideOverlayBarLine(overlayBarView);
            }
        };
        connectionPixBar = new OverlayBarLineHelper2(iOverlayConnectionBarLine);

        // Each type is switched on or off by its enabledIndicator flag. The toggle's type is
        // assigned in the order GSM, LTE, Wi-Fi, memory, processor, battery, so the last enabled
        // type with notifShow wins, unless the config's currentPixbar overrides it below.
        PixbarDomain pb = pixbarDataAccess.getItem("PB_TYPE = " + PixbarDomain.TypePixbar.CONNECTION_GSM.toValue());
        if (pb != null && pb.enabledIndicator) {
            if (pb.notifShow) {
                toggleNotif.currentTypePixbar = PixbarDomain.TypePixbar.CONNECTION_GSM;
            }
            // The monitor value arrives as a long and is cast to int before the update; the second
            // argument is 0 here and 1 for the LTE monitor.
            ConnectionUtil.startConnectionMonitoring(getBaseContext(), 0, new IConnectionMonitor() {
                @Override
                public void getNewConnectionValue(long value) {
                    updateIndicatorService(PixbarDomain.TypePixbar.CONNECTION_GSM, (int) value);
                }
            });
        } else {
            ConnectionUtil.stopConnectionMonitoring();
        }

        pb = pixbarDataAccess.getItem("PB_TYPE = " + PixbarDomain.TypePixbar.CONNECTION_LTE.toValue());
        if (pb != null && pb.enabledIndicator) {
            if (pb.notifShow) {
                toggleNotif.currentTypePixbar = PixbarDomain.TypePixbar.CONNECTION_LTE;
            }
            ConnectionLTEUtil.startConnectionMonitoring(getBaseContext(), 1, new IConnectionMonitor() {
                @Override
                public void getNewConnectionValue(long value) {
                    updateIndicatorService(PixbarDomain.TypePixbar.CONNECTION_LTE, (int) value);
                }
            });
        } else {
            ConnectionLTEUtil.stopConnectionMonitoring();
        }

        pb = pixbarDataAccess.getItem("PB_TYPE = " + PixbarDomain.TypePixbar.WIFI.toValue());
        if (pb != null && pb.enabledIndicator) {
            if (pb.notifShow) {
                toggleNotif.currentTypePixbar = PixbarDomain.TypePixbar.WIFI;
            }
            // Wi-Fi, memory and processor monitoring run at the row's rateMonitoring setting.
            WifiUtil.startWifiMonitoring(getBaseContext(), pb.rateMonitoring, new IWifiMonitor() {
                @Override
                public void getNewWifiValue(long value) {
                    updateIndicatorService(PixbarDomain.TypePixbar.WIFI, (int) value);
                }
            });
        } else {
            WifiUtil.stopWifiMonitoring();
        }

        pb = pixbarDataAccess.getItem("PB_TYPE = " + PixbarDomain.TypePixbar.MEMORY.toValue());
        if (pb != null && pb.enabledIndicator) {
            if (pb.notifShow) {
                toggleNotif.currentTypePixbar = PixbarDomain.TypePixbar.MEMORY;
            }
            MemoryUtil.startMemoryMonitoring(getBaseContext(), pb.rateMonitoring, new IMemoryMonitor() {
                @Override
                public void getNewMemory(double value) {
                    // The cast truncates toward zero, so a memory reading of 57.9 reaches the bar
                    // as 57.
                    updateIndicatorService(PixbarDomain.TypePixbar.MEMORY, (int) value);
                }
            });
        } else {
            MemoryUtil.stopMemoryMonitoring();
        }

        pb = pixbarDataAccess.getItem("PB_TYPE = " + PixbarDomain.TypePixbar.PROCESSOR.toValue());
        if (pb != null && pb.enabledIndicator) {
            if (pb.notifShow) {
                toggleNotif.currentTypePixbar = PixbarDomain.TypePixbar.PROCESSOR;
            }
            // Only the CPU value is used; the process id callback is left empty.
            CpuUtil.startCpuMonitoring(pb.rateMonitoring, new ICpuMonitor() {
                @Override
                public void getNewPID(float value) {
                }

                @Override
                public void getNewCPU(float value) {
                    updateIndicatorService(PixbarDomain.TypePixbar.PROCESSOR, (int) value);
                }
            });
        } else {
            CpuUtil.stopCpuMonitoring();
        }

        pb = pixbarDataAccess.getItem("PB_TYPE = " + PixbarDomain.TypePixbar.BATTERY.toValue());
        if (pb != null && pb.enabledIndicator) {
            if (pb.notifShow) {
                toggleNotif.currentTypePixbar = PixbarDomain.TypePixbar.BATTERY;
            }

            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Drop the receiver of a previous start before registering a new one
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which the empty catch absorbs on a first start.
                unregisterReceiver(batteryLevelReceiver);
            } catch (Exception ex) {
            }
            batteryLevelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The level is scaled to a percentage with float division: level 45 on a scale
                    // of 50 gives 0.9 * 100 = 90. A missing extra falls back to 100 for that
                    // value.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    float batteryPct = (float) level / scale * 100;
                    updateIndicatorService(PixbarDomain.TypePixbar.BATTERY, (int) batteryPct);
                }
            };
            registerReceiver(batteryLevelReceiver, ifilter);
        } else {
            try {
                unregisterReceiver(batteryLevelReceiver);
            } catch (Exception ex) {

            }
        }

        // The flag set here is what updateIndicatorService checks, so readings are shown only
        // after this point of the first start.
        ConfigDomain configDomain = new ConfigDomain();
        configDomain.id = 1;
        ConfigDomain c = configDataAccess.getItem(configDomain);
        if (c != null) {
            c.enablePixbarsService = true;
            configDataAccess.setItem(c);
            // A nonzero currentPixbar names a row id; that row takes the toggle only if it is
            // enabled and has notifShow, otherwise the choice made above stays.
            if (c.currentPixbar != 0) {
                PixbarDomain configTogglePB = new PixbarDomain();
                configTogglePB.id = c.currentPixbar;
                PixbarDomain toggleSelected = pixbarDataAccess.getItem(configTogglePB);
                if (toggleSelected != null && toggleSelected.enabledIndicator && toggleSelected.notifShow) {
                    toggleNotif.currentTypePixbar = toggleSelected.type;
                }
            }
        }

        // If the system kills the service it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first makes monitor callbacks that still arrive during teardown stop
        // at the flag check in updateIndicatorService.
        ConfigDomain configDomain = new ConfigDomain();
        configDomain.id = 1;
        ConfigDomain c = configDataAccess.getItem(configDomain);
        if (c != null) {
            c.enablePixbarsService = false;
            configDataAccess.setItem(c);
        }

        // Each monitor is stopped in its own try, so one that throws does not keep the rest
        // running.
        try {
            ConnectionLTEUtil.stopConnectionMonitoring();
        } catch (Exception ex) {
        }
        try {
            ConnectionUtil.stopConnectionMonitoring();
        } catch (Exception ex) {
        }
        try {
            WifiUtil.stopWifiMonitoring();
        } catch (Exception ex) {
        }
        try {
            CpuUtil.stopCpuMonitoring();
        } catch (Exception ex) {
        }
        try {
            MemoryUtil.stopMemoryMonitoring();
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(batteryLevelReceiver);
        } catch (Exception ex) {
        }

        // Notifications and bars are hidden before their fields are cleared, so no window or
        // notification is left behind without a reference.
        processorNotif.hideNotification();
        memoryNotif.hideNotification();
        batteryNotif.hideNotification();
        wifiNotif.hideNotification();
        connectionNotif.hideNotification();
        connectionLTENotif.hideNotification();
        toggleNotif.hideNotification();

        processorNotif = null;
        memoryNotif = null;
        batteryNotif = null;
        wifiNotif = null;
        connectionNotif = null;
        connectionLTENotif = null;

        processorPixBar.hide();
        memoryPixBar.hide();
        batteryPixBar.hide();
        wifiPixBar.hide();
        connectionPixBar.hide();
        connectionLTEPixBar.hide();

        processorPixBar = null;
        memoryPixBar = null;
        batteryPixBar = null;
        wifiPixBar = null;
        connectionPixBar = null;
        connectionLTEPixBar = null;

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
