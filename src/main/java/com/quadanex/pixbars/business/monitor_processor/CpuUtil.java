/*
 * Reports how busy all processors are, in percent, from two reads of the first line of /proc/stat.
 * startCpuMonitoring starts a HandlerThread whose single posted task reads the counters, waits the
 * refresh interval, reads them again and passes the busy share of the time between the two reads
 * to the ICpuMonitor, until stopCpuMonitoring, or a later start, clears the flag or replaces the
 * thread.
 */
package com.quadanex.pixbars.business.monitor_processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class CpuUtil {

    private static ICpuMonitor cpuMonitor;
    private static int CPU_REFRESH_RATE = 1000;
    private static volatile boolean monitorCpu;
    private static volatile HandlerThread handlerThread;

    /**
     * Reads the "cpu" line, which sums every processor, as { idle time, total time } in clock
     * ticks; idle counts idle and iowait.
     */
    private static long[] readCpuTimes() throws IOException {
        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
        String[] fields = reader.readLine().trim().split("\\s+");
        reader.close();
        long total = 0;
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
        return new long[]{idle, total};
    }

    public static boolean startCpuMonitoring(Integer refreshRate, ICpuMonitor cpuMonitorParam) {
        CPU_REFRESH_RATE = refreshRate;
        stopCpuMonitoring();
        cpuMonitor = cpuMonitorParam;
        monitorCpu = true;

        handlerThread = new HandlerThread("CPU monitoring");
        handlerThread.start();

        Handler monitorHandler = new Handler(handlerThread.getLooper());
        monitorHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    long[] before = readCpuTimes();
                    while (monitorCpu && Thread.currentThread() == handlerThread) {
                        synchronized (this) {
                            wait(CPU_REFRESH_RATE);
                        }
                        long[] now = readCpuTimes();
                        long total = now[1] - before[1];
                        long idle = now[0] - before[0];
                        before = now;
                        cpuMonitor.getNewCPU((total - idle) * 100f / total);
                    }
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                    return;
                }
                Log.i("THREAD CPU", "Finishing");
            }
        });
        return monitorCpu;
    }

    public static void stopCpuMonitoring() {
        if (handlerThread != null) {
            monitorCpu = false;
            handlerThread.quit();
            handlerThread = null;
        }
    }
}
