/*
 * Reports memory use as a whole percent. getUsedMemorySizePercent gives the used share of this
 * runtime's Java heap. startMemoryMonitoring starts a HandlerThread whose single posted task
 * samples device memory through ActivityManager, passes the used percent to the IMemoryMonitor and
 * waits the refresh interval before the next sample. Rate, monitor, flag and thread are static, so
 * a later start first stops the earlier thread and then replaces it. getMemorySize parses
 * /proc/meminfo into byte totals.
 */
package com.quadanex.pixbars.business.monitor_memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MemoryUtil {

    private static IMemoryMonitor memoryMonitor;
    /**
     * Milliseconds between samples; each start overwrites it.
     */
    private static int MEMORY_REFRESH_RATE = 1000;
    private static volatile boolean monitorMemory;
    private static volatile HandlerThread handlerThread;

    public static long getUsedMemorySizePercent() {
        long percentAvail = 0L;
        try {
            Runtime rt = Runtime.getRuntime();
            // Multiplying before dividing keeps integer precision: 25 MB free of 100 MB total
            // gives 25, so 75 is returned.
            percentAvail = rt.freeMemory() * 100L / rt.totalMemory();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure reports 0 used.
            return 0L;
        }

        return  100L-percentAvail;
    }

    private static MemorySize getMemorySize() {
        MemorySize memorySize = new MemorySize();

        // Captures a name made of letters and the digits after its colon, as in a MemTotal line.
        Pattern pattern = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String line = null;
            Matcher matcher = null;
            while ((line = reader.readLine()) != null) {
                matcher = pattern.matcher(line);

                if (matcher.find()) {
                    String tag = matcher.group(1);
                    String value = matcher.group(2);

                    if (tag.equalsIgnoreCase("MemTotal")) {
                        memorySize.total = Long.parseLong(value);
                    } else if (tag.equalsIgnoreCase("MemFree")
                            || tag.equalsIgnoreCase("Buffers")
                            || tag.equalsIgnoreCase("Cached")
                            || tag.equalsIgnoreCase("SwapFree")) {
                        // Free space is the sum of these four entries, so buffers, cache and free
                        // swap count as available.
                        memorySize.free = memorySize.free + Long.parseLong(value);
                    }
                }
            }
            reader.close();
            // All values are in kB, so we multiply by 1024 for all
            memorySize.total *= 1024;
            memorySize.free *= 1024;
        } catch (IOException e) {
            // On a read error the values parsed so far are returned, without the kB to byte
            // scaling.
            e.printStackTrace();
        }
        return memorySize;
    }


    /**
     * Starts memory monitoring on a background thread and returns the monitoring flag.
     *
     * @param context
     * @param refreshRate
     * @param memoryMonitorParam
     * @return
     */
    public static boolean startMemoryMonitoring(final Context context, Integer refreshRate, IMemoryMonitor memoryMonitorParam) {
        // A null refreshRate throws here when unboxed, before any thread starts.
        MEMORY_REFRESH_RATE=refreshRate;
        stopMemoryMonitoring();
        memoryMonitor=memoryMonitorParam;
        monitorMemory=true;
        
        handlerThread= new HandlerThread("Memory monitoring");
        handlerThread.start();
        
        Handler monitorHandler = new Handler(handlerThread.getLooper());
        monitorHandler.post(new Runnable() {
            @Override
            public void run() {
                    // The task holds the thread's looper until the flag is cleared. Quitting the
                    // looper does not stop a task already running, so the flag, or a newer thread
                    // taking its place, ends the loop after its current wait.
                    while(monitorMemory && Thread.currentThread() == handlerThread) {
                        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.getMemoryInfo(mi);
                        // Used percent of device memory: 1.5 GB available of 6 GB gives 100 - 25 =
                        // 75, truncated when passed on.
                        double percentUsed = 100 - mi.availMem / (double) mi.totalMem * 100;
                        
                        memoryMonitor.getNewMemory((long) percentUsed);
                            try {
                                // wait needs the lock of the object it is called on, here the
                                // Runnable. Nothing notifies it, so each wait lasts the full
                                // interval unless the thread is interrupted.
                                synchronized (this) {
                                    wait(MEMORY_REFRESH_RATE);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // An interrupt ends the task without logging the finishing
                                // message.
                                return;
                            }
                        

                    }
                    Log.i("THREAD CPU", "Finishing");
            }
        });
        // Returns the flag just set, normally true.
        return monitorMemory;
    }

    /**
     * Does nothing unless a thread was started; the sampling loop stops the next time it checks
     * the cleared flag and its thread.
     */
    public static void stopMemoryMonitoring() {
        if (handlerThread != null) {
            monitorMemory = false;
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Clears the shared flag without quitting the thread or dropping its reference.
     */
    public void dispose() {
        monitorMemory = false;

    }


    private static class MemorySize {
        public long total = 0;
        public long free = 0;
    }
}
