/*
 * Reads Wi-Fi signal strength as a level from 0 to 99 and can poll it on a background
 * HandlerThread, passing each reading to an IWifiMonitor. Starting stores the rate, the callback
 * and a running flag in static fields, stops an earlier loop, then posts one looping task;
 * stopping clears the flag and quits the thread, and a loop ends once its thread is no longer the
 * current one.
 */
package com.quadanex.pixbars.business.monitor_wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiUtil {

	private static IWifiMonitor wifiMonitor;
	private static volatile boolean monitorWifi;
	private static volatile HandlerThread handlerThread;
    private static int REFRESH_RATE = 1000;
    
	public static long getWifiPercent(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
	}

    private static MemorySize getMemorySize(){
    	final Pattern MEMINFO_PATTERN = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");
    	MemorySize m = new MemorySize();
    	try {
    		RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
    		String line;
        	while ((line = reader.readLine()) != null) {
        		Matcher matcher = MEMINFO_PATTERN.matcher(line);
        		if(matcher.find()){    			
        			String key = matcher.group(1); // Key
        			String value = matcher.group(2); // Number as string
        			if(key.equalsIgnoreCase("MemTotal")){
        				m.total = Long.parseLong(value);
        			}
        			else if(key.equalsIgnoreCase("MemFree") || key.equalsIgnoreCase("Buffers") || key.equalsIgnoreCase("Cached") || key.equalsIgnoreCase("SwapFree")){
        				m.free += Long.parseLong(value);
        			}
        		}
        	}
			reader.close();
        	// /proc/meminfo reports values in kB
        	m.total *= 1024;
        	m.free *= 1024;
        }catch(IOException e){
			e.printStackTrace();
		}
    	return m;
    }
 
    private static class MemorySize
    {
        public long total = 0;
        public long free = 0;
    }
    
	public static boolean startWifiMonitoring(final Context context, Integer refreshRate, IWifiMonitor iWifiMonitor){
		// refreshRate is unboxed into the int, so it must not be null. It is the pause in
		// milliseconds between readings.
		REFRESH_RATE = refreshRate;
		stopWifiMonitoring();
		wifiMonitor = iWifiMonitor;
		monitorWifi = true;
        handlerThread = new HandlerThread("Wifi monitoring");
        handlerThread.start();
        
        // The handler is bound to the new thread's looper, so the loop runs off the caller's
        // thread.
        Handler monitorHandler = new Handler(handlerThread.getLooper());
		monitorHandler.post(new Runnable(){

			public void run() {
				while(monitorWifi && Thread.currentThread() == handlerThread)
				{
				
					wifiMonitor.getNewWifiValue(getWifiPercent(context));
					try{
						
						synchronized(this)
						{
							// Nothing calls notify on this runnable, so the wait just pauses for
							// REFRESH_RATE milliseconds before the flag is checked again.
							this.wait(REFRESH_RATE);
						}
					}
					catch(InterruptedException ie)
					{
						ie.printStackTrace();
						return;
					}
				}
				Log.i("THREAD CPU","Finishing");
			}
		});
		return monitorWifi;
	}
	
	public static void stopWifiMonitoring(){
		if(handlerThread != null){
			monitorWifi = false;
	    	// quit stops the looper, but the loop that is already running ends only at its next
	    	// check, up to one refresh period later, even if a new start has set the flag again.
	    	handlerThread.quit();
	    	handlerThread = null;	
		}
    	
	}
	
	public void dispose() {
		monitorWifi = false;
    }
}
