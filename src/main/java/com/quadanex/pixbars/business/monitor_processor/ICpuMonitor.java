/*
 * Callback that CpuUtil gives all processors' busy percentage through getNewCPU.
 */
package com.quadanex.pixbars.business.monitor_processor;

public interface ICpuMonitor {
    void getNewPID(float value);

    void getNewCPU(float value);
}
