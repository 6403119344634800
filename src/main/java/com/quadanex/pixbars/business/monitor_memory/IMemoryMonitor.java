/*
 * Callback that receives each new memory reading as a double.
 */
package com.quadanex.pixbars.business.monitor_memory;

public interface IMemoryMonitor {
    void getNewMemory(double value);
}
