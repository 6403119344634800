/*
 * Forwards changes in mobile signal strength to an IConnectionMonitor through a PhoneStateListener
 * registered for signal-strength updates. The mode given at start decides the reading. Mode 0
 * scales the CDMA, GSM or EVDO value against 31, and mode 1 takes an LTE value found by
 * reflection. All other modes report 0. The listener keeps its mode, manager and monitor in static
 * fields, so each start call replaces them for every instance. The stop and dispose methods work
 * only on the flag and on handlerThread, which start does not assign.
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
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Building the listener replaces the static mode, manager and monitor that every instance
        // reads.
        myListener = new MyPhoneStateListener(telephonyManager, gsmOrLte, connectionMonitorParam);
        telephonyManager.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Returns the flag unchanged, since nothing here assigns it.
        return monitorConnection;
    }

    /**
     * Does nothing until handlerThread is set; after that it clears the flag, quits the thread and
     * nulls the field, so repeat calls are no-ops.
     */
    public static void stopConnectionMonitoring() {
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
        private static int MAX_SIGNAL_DBM_VALUE = 31;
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
                    // All three phone-type readings share the percent scaling, so a negative
                    // reading stays negative: -31 gives -100.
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
                        // Each public method with a listed name is called in turn, and the last
                        // successful match overwrites the rest. Which one that is depends on the
                        // order getMethods returns, which is not specified.
                        Method[] methods = android.telephony.SignalStrength.class.getMethods();
                        for (Method mthd : methods) {
                            if (mthd.getName().equals("getLteSignalStrength")
                                    || mthd.getName().equals("getLteRsrp")
                                    || mthd.getName().equals("getLteRsrq")
                                    || mthd.getName().equals("getLteRssnr")
                                    || mthd.getName().equals("getLteCqi")) {
                                connectionStrength = (int) (Integer) mthd.invoke(signalStrength);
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


        /* Calculate the signal strength as a percentage of MAX_SIGNAL_DBM_VALUE */
        private int calculateSignalStrengthInPercent(int strength) {
            // Converts to float before dividing so the fraction survives until truncation: 20
            // gives 20 / 31 * 100 = 64.5, returned as 64.
            return (int) ((float) strength / MAX_SIGNAL_DBM_VALUE * 100);
        }
    }
}
