/*
 * Callback that receives each new Wi-Fi reading as a long.
 */
package com.quadanex.pixbars.business.monitor_wifi;

public interface IWifiMonitor {
    void getNewWifiValue(long value);
}
