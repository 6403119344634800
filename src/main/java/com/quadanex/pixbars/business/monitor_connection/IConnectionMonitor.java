/*
 * Callback that receives each new connection reading as a long.
 */
package com.quadanex.pixbars.business.monitor_connection;

public interface IConnectionMonitor {
    void getNewConnectionValue(long value);
}
