/*
 * Settings for one bar. TypePixbar gives each kind of bar a display label, a drawable resource and
 * an integer code. A new instance is an enabled battery bar with its bar and notification hidden.
 */
package com.quadanex.pixbars.domain;

import com.quadanex.pixbars.R;

@SuppressWarnings("ALL")
public class PixbarDomain {

    public enum TypePixbar {
        BATTERY("Battery", R.drawable.battery96, 0),
        PROCESSOR("Processor", R.drawable.cpu96, 1),
        MEMORY("Memory", R.drawable.memory96, 2),
        WIFI("WiFi", R.drawable.wifi296, 3),
        CONNECTION_LTE("4G - LTE", R.drawable.lte4g, 4),
        CONNECTION_GSM("GSM / CDMA / EVDO", R.drawable.connection96, 5);

        private String stringValue;
        private int intValue;
        private int intDrawable;

        /**
         * The code is passed in explicitly and does not come from the ordinal, though the two
         * match today. For example, CONNECTION_LTE has code 4 and prints as "4G - LTE" through
         * toString.
         */
        private TypePixbar(String toString, int drawable, int value) {
            stringValue = toString;
            intValue = value;
            intDrawable = drawable;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        public int toValue() {
            return intValue;
        }

        public int toDrawable() {
            return intDrawable;
        }
    }

    public Integer id;
    public TypePixbar type;
    public Boolean enabledIndicator;
    public Boolean barShow;
    public Integer barColor;
    public Integer barSize;
    public Integer barMargin;
    public Boolean notifShow;
    public Boolean notifPercent;
    public Integer notifColor;
    public Boolean invertValue;
    public Integer rateMonitoring;

    public PixbarDomain() {
        id = 0;
        type = TypePixbar.BATTERY;
        enabledIndicator = true;
        barShow = false;
        // Android ARGB colour: alpha FF, red 00, green FF, blue 00, i.e. opaque green, which is
        // also the default for notifColor.
        barColor = 0xFF00FF00;
        barSize = 1;
        barMargin = 0;
        notifShow = false;
        notifPercent = true;
        notifColor = 0xFF00FF00;
        invertValue = false;
        rateMonitoring = 1000;

    }
}
