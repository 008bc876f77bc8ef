/*
 * Gathers device, system and app facts as strings through static methods that share the Activity
 * stored by init. The MAC lookup falls back in a fixed order: the wlan0 sysfs file, then the
 * busybox ifconfig line found by callCmd, then WifiManager. Each step runs only when the previous
 * value is missing or not 4 to 18 characters long. The other methods read Build fields, system
 * services, /proc and /sys files, storage statistics, or the UUID saved through Tools. mapInfo
 * must be filled before getCity or getProvince is called.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * BaseDataTools.java
 * 获取基本数据的工具类
 */
public class BaseDataTools {
    /**
     * Static, so a single init call serves every method for the life of the class, and a later
     * init call replaces it.
     */
    static Activity m_activity;
    /**
     * Read by getCity and getProvince with the keys "city" and "regionName"; both throw
     * NullPointerException while this is null.
     */
    static Map<String, String> mapInfo;

    /**
     * init must run before any method that reads m_activity. Until then getResolution, getImei,
     * getImsi, getUUID, getNetworkType and getRAM throw NullPointerException. getMacByWifi returns
     * "" and getAppInfo returns null, because they catch it.
     */
    public static void init(Activity context)
    {
        m_activity = context;
    }

	//获取mac
	public static String getMac() {
        // Stays null if exec or reading throws, because the IOException is only logged; the length
        // check below then hands control to getMacByBusybox.
        String macAddress = null;
        try{
            try {
                Process process = Runtime.getRuntime().exec(
                        "cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String line;
                // only the first line is used
                for (; null != (line = input.readLine());) {
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
                input.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The sysfs value is accepted only at 4 to 18 characters. A colon form such as
            // aa:bb:cc:dd:ee:ff has 17. An empty or missing value falls through to getMacByBusybox.
            if ( macAddress != null && !macAddress.equals("") && macAddress.length() >= 4 && macAddress.length() <= 18 ){
            	return macAddress;
            }
            // Reached when the sysfs read failed, gave nothing, or gave a value of the wrong
            // length; the chain can end in getMacByWifi, which gives "" rather than null.
            macAddress = getMacByBusybox();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Holds whatever getMacByBusybox returned, or the value held when the outer catch ran.
        return macAddress;
    }
    
    public static String getMacByBusybox() {
    	String macAddress = "";
    	try{
    		// callCmd gives the first ifconfig output line that contains HWaddr, null when no line
    		// matches, or "" when exec or reading throws.
    		macAddress = callCmd("busybox ifconfig", "HWaddr");
    		if(macAddress == null ){
    			// A null here means the command's output had no HWaddr line, so the Wi-Fi API is
    			// asked instead.
    			return getMacByWifi();
    		}
    		if ((macAddress!=null) && (macAddress.length()>0) && macAddress.contains("HWaddr")){
    			// Takes the text after the six-letter marker up to but not including the final
    			// character; "eth0 Link encap:Ethernet  HWaddr AA:BB:CC:DD:EE:FF " gives "
    			// AA:BB:CC:DD:EE:FF", which is trimmed next.
    			String address = macAddress.substring(macAddress.indexOf("HWaddr") + 6 , macAddress.length()-1);
    			// If the cut is one character or shorter, macAddress keeps the whole matched line
    			// for the length check below.
    			if ( address.length()>1 ){
    				macAddress = address.trim();
    			}
    		}
    		// Same 4 to 18 length rule as getMac. A "" result from a failed exec also ends up in
    		// getMacByWifi.
    		if ( macAddress != null && !macAddress.equals("") && macAddress.length() >= 4 && macAddress.length() <= 18 ){
    		}else{
    			return getMacByWifi();
    		}
    		if ( macAddress != null ){
    			macAddress = macAddress.trim();
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	// If an exception is caught, the value held at that moment is returned, which may still be
    	// the raw callCmd line.
    	return macAddress;
    }
    
    /**
     * Any exception, including one from a null m_activity, is logged and leaves "", and a null
     * from getMacAddress is also turned into "", so this method never returns null.
     */
    public static String getMacByWifi() {
    	String macAddress = "";
    	try{
    		WifiManager wifiManager = (WifiManager)
                    m_activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
    		
    		if ( macAddress == null ){
    			macAddress = "";
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	return macAddress;
    }
    
    /**
     * Runs cmd as a child process and scans its standard output one line at a time.
     */
    private static String callCmd(String cmd,String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader (is);

            // skip lines until one contains the filter
            while ((line = br.readLine ()) != null && line.contains(filter)== false) {
            }
            
            // line is the first matching line, or null if the output ended without one; result
            // keeps "" only when exec or reading throws.
            result = line;
            br.close();
            proc.destroy();

        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    
    public static String getCity(){
    	return mapInfo.get("city");
    }
    public static String getProvince(){
    	// Uses the same key name that Constant.regionName holds.
    	return mapInfo.get("regionName");
    }
   
   //获取操作系统版本，如安卓4.4
    public static String getOsVer(){
    	return Build.VERSION.RELEASE;
    }
    //获取设备型号
    public static String getDevice(){ 
    	return Build.MODEL;
    }
    //获取分辨率
    public static String getResolution(){ 
    	Display display = m_activity.getWindowManager().getDefaultDisplay();
    	DisplayMetrics dm = new DisplayMetrics();
    	display.getMetrics(dm); 
    	// Joins the default display's width and height in pixels with "*", so 1080 and 1920 give
    	// "1080*1920".
    	return dm.widthPixels+"*"+dm.heightPixels;
    }
    
    //获取设备唯一标示，手机为设备码
    public static String getImei(){
    	
    	TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE); 
    	// getDeviceId needs the phone-state permission; without it the SecurityException passes up
    	// to the caller.
    	return tm.getDeviceId();
    }
    	
    //手机为Imsi
    public static String getImsi(){
    	
    	TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE); 
    	// Same permission rule as getImei; the result can be null when no SIM is present.
    	return tm.getSubscriberId();
    }
    
    // 读取保存的UUID，没有则生成并保存
    public static String getUUID(){
    	// The default is "", so on a first run the check below creates and saves a new ID.
    	String uuid = (String) Tools.getParam(m_activity, "UUID", "");
    	if ("".equals(uuid) || uuid == null) {
    		// A random UUID with its hyphens removed, so 36 characters become 32 hex digits.
    		uuid = UUID.randomUUID().toString().replace("-", "");
    		// Saved under the same "UUID" key that getParam read above, so the next call finds it.
    		Tools.setParam(m_activity, "UUID", uuid);
    	}
    	System.out.println("统计UUID=" + uuid);
    	return uuid;
    }

    public static String getClientTime(){
    	Time t=new Time(); 
        t.setToNow(); 
        int year = t.year; 
        // Time.month counts from 0, so January is 0 and needs the +1; setToNow uses the default
        // time zone.
        int month = t.month+1; 
        int date = t.monthDay; 
        int hour = t.hour; // 0-23 
        int minute = t.minute; 
        int second = t.second; 
        return year + "-" + Tools.getTwoSizeString(month + "") + "-" + Tools.getTwoSizeString(date + "") + " " + Tools.getTwoSizeString(hour + "") + ":" + Tools.getTwoSizeString(minute + "") + ":" + Tools.getTwoSizeString(second + "");
    }
    
    public static long getTime(){
    	return System.currentTimeMillis();
    }
    
    public static String getAppInfo() {  
        try {  
            String pkName = m_activity.getPackageName();  
            // Gives package_versionName_versionCode, such as "pkg_1.2_12"; any failure, such as an
            // unknown package, returns null.
            String versionName = m_activity.getPackageManager().getPackageInfo(  
                    pkName, 0).versionName;  
            int versionCode = m_activity.getPackageManager()  
                    .getPackageInfo(pkName, 0).versionCode;  
            return pkName + "_" + versionName + "_" + versionCode;  
        } catch (Exception e) {  
        }  
        return null;  
    }
    
    public static String getNetworkType() {  
        ConnectivityManager connManager = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo info = connManager.getActiveNetworkInfo();
    	 // "0" is kept when there is no active network or the active one is not connected.
    	 String strNetworkType = "0";
    	 if (info != null && info.isConnected()) {
    	 if (info.getType() == ConnectivityManager.TYPE_WIFI) {
    		 strNetworkType = "9";
    	 } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
    	 String subTypeName = info.getSubtypeName();
    	  
    	 //TD-SCDMA   networkType is 17
    	 int networkType = info.getSubtype();
    	 // Mobile subtypes are grouped: GPRS, EDGE, CDMA, 1xRTT and iDEN give "1"; UMTS, the EVDO
    	 // kinds, the HSPA kinds and eHRPD give "2"; LTE gives "3".
    	 switch (networkType) {
    	     case TelephonyManager.NETWORK_TYPE_GPRS:
    	     case TelephonyManager.NETWORK_TYPE_EDGE:
    	     case TelephonyManager.NETWORK_TYPE_CDMA:
    	     case TelephonyManager.NETWORK_TYPE_1xRTT:
    	     case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
    	     strNetworkType = "1";
    	     break;
    	     case TelephonyManager.NETWORK_TYPE_UMTS:
    	     case TelephonyManager.NETWORK_TYPE_EVDO_0:
    	     case TelephonyManager.NETWORK_TYPE_EVDO_A:
    	     case TelephonyManager.NETWORK_TYPE_HSDPA:
    	     case TelephonyManager.NETWORK_TYPE_HSUPA:
    	     case TelephonyManager.NETWORK_TYPE_HSPA:
    	     case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 14
    	     case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11: replace by 12
    	     case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13: replace by 15
    	     strNetworkType = "2";
    	     break;
    	     case TelephonyManager.NETWORK_TYPE_LTE:    //api<11: replace by 13
    	    	 strNetworkType = "3";
    	    break;
    	// Subtypes not listed fall back to the subtype name: the three named 3G standards give
    	// "2", and any other name gives "未知".
    	default:
    	    // 中国移动 联通 电信 三种3G制式
    	    if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
    	    strNetworkType = "2";
    	    } else {
    	    strNetworkType = "未知";
    	    }
    	}
    	} else {
    		// A connected network that is neither Wi-Fi nor mobile, such as Ethernet, gives "未知".
    		strNetworkType = "未知";
    	}
    	 }
    	 return strNetworkType;
        }
    
    public static String getCpuFreq() {
    	double freq = 0;
    	try {
			// cpuinfo_max_freq is in kHz, so dividing by 1000 gives MHz: 1804800 becomes 1804.8.
			BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String txt = br.readLine();
			if (txt != null) {
				txt = txt.trim();
				if (!"".equals(txt.trim())) {
					freq = Double.parseDouble(txt.trim()) / 1000;
				}
			}
			br.close();
		} catch ( Exception e) {
		}
    	// A read or parse failure leaves freq at 0 and gives "0.0Mhz"; the double always prints at
    	// least one decimal.
    	return freq + "" + "Mhz";
    }
    
    public static String getRom() {
        // Block counts are for the /data partition; they are multiplied as longs, so large
        // partitions do not overflow the int range.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long nTotalBlocks = statFs.getBlockCount();
        long nAvailableBlocks = statFs.getAvailableBlocks();
        long nBlockByteSize = statFs.getBlockSize();
        DecimalFormat df =new DecimalFormat("######0.00");
        // Converts bytes to GiB: 16,000,000,000 bytes become 14.90 after three divisions by 1024,
        // formatted with two decimals.
        double total = (double) (nTotalBlocks * nBlockByteSize) / 1024 / 1024 / 1024;
        return df.format(total) + "GB";
    }
    
    public static String getCpuName() {  
    	// Only when Build.HARDWARE is "qcom" does the method go on to parse /proc/cpuinfo; any
    	// other value is returned as it is.
    	if ( !Build.HARDWARE.equals("qcom") ){
    		return Build.HARDWARE;
    	}
           FileReader fr = null;  
           Scanner sc =null;
          try {  
              fr = new FileReader("/proc/cpuinfo");  
              sc = new Scanner(fr);  
              Map<String, String> map = new HashMap<String, String>();  
              while (sc.hasNextLine()){  
              String s = sc.nextLine();  
              if(s==null){  
                  break;  
              }
              if(s.length()!=0){  
                  // Splits each non-empty line at ':' into key and value; a line with no colon
                  // makes l[1] throw, which is caught below and returns Build.HARDWARE, and a
                  // repeated key keeps its last value.
                  String[] l = s.split(":");  
                  map.put(l[0].trim(), l[1].trim());  
              }  
              }  
              // Null when /proc/cpuinfo has no "Hardware" line.
              return map.get("Hardware");  
          } catch (ArrayIndexOutOfBoundsException e){  
              e.printStackTrace();  
              return Build.HARDWARE;  
          } catch (FileNotFoundException e) {  
              e.printStackTrace();  
              return Build.HARDWARE;  
          } finally {  
              if(sc!=null){
                  sc.close();
              }
              if (fr != null) {  
                  try {  
                      fr.close();  
                  } catch (IOException e) {  
                      e.printStackTrace();  
                  }  
              }  
          }
    }
    
    public static String getCpuCores() {
    	// The number of processors available to the Java runtime, as text.
    	return String.valueOf(Runtime.getRuntime().availableProcessors());
      }
    
    public static String getCpuFrameWork(){
    	return Build.CPU_ABI;
    }
    
    public static String getBrand(){
    	return Build.BRAND;
    }
    
    public static String getRAM(){
    	ActivityManager am = (ActivityManager) m_activity.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // Rounds total memory in GiB up to a whole number: 3,000,000,000 bytes are about 2.79 GiB,
        // which gives "3GB".
        return (int)Math.ceil(((double) outInfo.totalMem / (1024 * 1024 * 1024))) + "GB";
    }
    
    public static String getBreak(){
    	// Always returns the fixed Constant value; no state is detected.
    	return Constant.break_false;
    }
    
    public static String getFlag(){
    	return Constant.flag_jidi;
    }
    
    public static String getGPUInfo(){
    	return "";
    }
}
