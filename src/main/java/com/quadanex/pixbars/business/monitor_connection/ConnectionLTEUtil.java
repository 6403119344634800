/*
 * Reports mobile signal strength to an IConnectionMonitor by registering a PhoneStateListener for
 * signal-strength updates with the TelephonyManager. On each callback it picks a reading by the
 * mode given at start and passes it on. Mode 0 uses a phone-type reading scaled against 31, and
 * mode 1 the LTE signal strength read by reflection, scaled the same way. The listener's settings
 * live in static fields, so the latest start call sets what every listener instance sees. Start
 * first stops an earlier start's listener, and stop unregisters it; handlerThread is never set.
 */
package com.quadanex.pixbars.business.monitor_connection;

import android.content.Context;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ConnectionLTEUtil {

    private static IConnectionMonitor connectionMonitor;
    private static boolean monitorConnection;
    private static HandlerThread handlerThread;
    private static MyPhoneStateListener myListener;

    /**
     * Registers a listener for signal strength changes and returns the monitoring flag.
     *
     * @param context
     * @param gsmOrLte
     * @param connectionMonitorParam
     * @return
     */
    public static boolean startConnectionMonitoring(final Context context, Integer gsmOrLte, IConnectionMonitor connectionMonitorParam) {
        stopConnectionMonitoring();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The new listener also overwrites the static mode, manager and monitor shared by all
        // listener instances.
        myListener = new MyPhoneStateListener(telephonyManager, gsmOrLte, connectionMonitorParam);
        telephonyManager.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        monitorConnection = true;
        // Returns the flag just set.
        return monitorConnection;
    }

    /**
     * Unregisters the listener, clears the flag and drops the reference, so a second call does
     * nothing; the handlerThread branch never runs, since start never sets handlerThread.
     */
    public static void stopConnectionMonitoring() {
        if (myListener != null) {
            MyPhoneStateListener.mTelManager.listen(myListener, PhoneStateListener.LISTEN_NONE);
            myListener = null;
            monitorConnection = false;
        }
        if (handlerThread != null) {
            monitorConnection = false;
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Instance method that clears the same static flag the static methods use.
     */
    public void dispose() {
        monitorConnection = false;

    }

    static class MyPhoneStateListener extends PhoneStateListener {

        private static int typeGSMorLTE;// 0 = GSM, 1 = LTE
        /**
         * Divisor for the percent scale, so a reading equal to it maps to 100.
         */
        private static int MAX_SIGNAL_ASU_VALUE = 31;
        private static TelephonyManager mTelManager;
        private static IConnectionMonitor connectionMonitor;

        public MyPhoneStateListener(TelephonyManager telephonyManager, int lteOrGsm, IConnectionMonitor connection) {
            connectionMonitor=connection;
            mTelManager=telephonyManager;
            typeGSMorLTE=lteOrGsm;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            long connectionStrength;
            // Mode 0 picks a reading by phone type, mode 1 reads LTE values by reflection, and any
            // other mode reports 0.
            switch (typeGSMorLTE) {
                case 0:
                    // The CDMA and EVDO readings go through the same percent scaling as GSM, which
                    // first puts their dBm on the GSM scale: -75 dBm becomes 19, so 61.
                    if (mTelManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        connectionStrength = calculateSignalStrengthInPercent(signalStrength.getCdmaDbm());
                    } else if (mTelManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        connectionStrength = calculateSignalStrengthInPercent(signalStrength.getGsmSignalStrength());
                    } else {
                        connectionStrength = calculateSignalStrengthInPercent(signalStrength.getEvdoDbm());
                    }
                    break;
                case 1:
                    connectionStrength = 0;
                    try {
                        // Invokes only the LTE signal strength getter, so the result does not
                        // depend on the order that getMethods returns.
                        Method[] methods = android.telephony.SignalStrength.class.getMethods();
                        for (Method mthd : methods) {
                            if (mthd.getName().equals("getLteSignalStrength")) {
                                connectionStrength = calculateSignalStrengthInPercent((Integer) mthd.invoke(signalStrength));
                            }
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    connectionStrength = 0;
                    break;
            }
            // Every update reaches the monitor, including 0 from an unknown mode or a failed LTE
            // read.
            connectionMonitor.getNewConnectionValue(connectionStrength);

        }


        /* Calculate the signal strength as a percentage of MAX_SIGNAL_ASU_VALUE */
        private int calculateSignalStrengthInPercent(int strength) {
            // A negative reading is in dBm (CDMA, EVDO, LTE RSSI) and is put on the GSM scale of 0
            // to 31 by dBm = 2 * reading - 113. A reading above 31, GSM's 99 or an unavailable
            // value, is not known and gives 0.
            if (strength < 0) {
                strength = Math.max(0, Math.min(MAX_SIGNAL_ASU_VALUE, (strength + 113) / 2));
            }
            if (strength > MAX_SIGNAL_ASU_VALUE) {
                return 0;
            }
            // Float division keeps the fraction until the cast: a strength of 15 gives 15 / 31 *
            // 100 = 48.39, returned as 48.
            return (int) ((float) strength / MAX_SIGNAL_ASU_VALUE * 100);
        }
    }
}
