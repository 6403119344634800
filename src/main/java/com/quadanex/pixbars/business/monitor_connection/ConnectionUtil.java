/*
 * Forwards changes in mobile signal strength to an IConnectionMonitor through a PhoneStateListener
 * registered for signal-strength updates. The mode given at start decides the reading. Mode 0
 * scales the CDMA, GSM or EVDO value against 31, and mode 1 scales the LTE signal strength found
 * by reflection. All other modes report 0. The listener keeps its mode, manager and monitor in
 * static fields, so each start call replaces them for every instance. Start first stops the
 * listener of an earlier start, and stop unregisters it; handlerThread is never assigned.
 */
package com.quadanex.pixbars.business.monitor_connection;

import android.content.Context;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ConnectionUtil {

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
        // Building the listener replaces the static mode, manager and monitor that every instance
        // reads.
        myListener = new MyPhoneStateListener(telephonyManager, gsmOrLte, connectionMonitorParam);
        telephonyManager.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        monitorConnection = true;
        // Returns the flag just set.
        return monitorConnection;
    }

    /**
     * Unregisters the listener and clears the flag, so repeat calls are no-ops; the handlerThread
     * part does nothing, since handlerThread is never set.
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
     * Clears the shared static flag from an instance method.
     */
    public void dispose() {
        monitorConnection = false;

    }

    static class MyPhoneStateListener extends PhoneStateListener {

        private static int typeGSMorLTE;// 0 = GSM, 1 = LTE
        /**
         * A reading equal to this divisor scales to exactly 100.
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
            // The branch is chosen by the mode stored at construction, and unknown modes fall to
            // the default of 0.
            switch (typeGSMorLTE) {
                case 0:
                    // All three phone-type readings share the percent scaling, which puts the
                    // CDMA and EVDO dBm on the GSM scale first: -75 dBm gives 19, so 61.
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
                        // Only the LTE signal strength is read, so the result does not hang on
                        // the order getMethods returns.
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
            // The monitor is called on every update, even when the value is 0.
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
            // Converts to float before dividing so the fraction survives until truncation: 20
            // gives 20 / 31 * 100 = 64.5, returned as 64.
            return (int) ((float) strength / MAX_SIGNAL_ASU_VALUE * 100);
        }
    }
}
