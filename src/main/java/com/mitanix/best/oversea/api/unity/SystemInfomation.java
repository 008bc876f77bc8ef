/*
 * Gathers details about the Android device behind the given context and can return them together
 * as one JSON string. The details come from Build constants, /proc and /sys files,
 * ActivityManager, TelephonyManager, WifiManager, NetworkInterface and ConnectivityManager. Many
 * getters catch their own failures and return a fallback such as "", 0, 1 or a fixed text instead
 * of throwing. getJSonString calls the public getters other than IsEmulator and getAppMemoryInfo
 * in a fixed order, and the context from the constructor is the only state they share.
 */
package com.mitanix.best.oversea.api.unity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfomation {

    /**
     * Set by the constructor and used for every system-service lookup and permission check, so
     * each context-based getter needs a non-null value here.
     */
    Context ctx = null;


    public SystemInfomation(Context inContext){
        ctx = inContext;
    }

    public boolean IsEmulator(){
        // Only these three exact, case-sensitive values count; any other model or brand, including
        // variants like "SDK", reports false.
        if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk") || Build.BRAND.equals("generic")) {
            return true;
        }
        return false;
    }

    /**
     * Without READ_PHONE_STATE, or when the identifiers cannot be read, this returns "". Otherwise
     * it returns a hash of the combined identifiers, never the raw values.
     */
    public String getDeviceId(){
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return getMD5(getRawDeviceID());
        } else {
            return "";
        }
    }

    public String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer(){
        return Build.MANUFACTURER;
    }

    public String getDeviceModel(){
        return Build.DEVICE;
    }

    public String getModel(){
        return Build.MODEL;
    }

    public String getCpuString(){
       // An x86 ABI short-circuits to "Intel" without reading /proc/cpuinfo.
       if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }
        String cpuString = "";
        try {
            byte[] bts = new byte[1024];
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            // Reads at most the first 1024 bytes, which is enough because only the first line is
            // used.
            reader.read(bts);
            reader.close();
            String res = new String(bts);
            int colonPos = res.indexOf(':');
            int newlinePos = res.indexOf('\n');
            // Takes the text between the first colon and the first newline, untrimmed. For
            // example, "Processor\t: AArch64\n" gives " AArch64". If the newline came before the
            // colon, substring would throw, and the catch below would leave "".
            if (colonPos != -1 && newlinePos != -1) {
                cpuString = res.substring(colonPos + 1, newlinePos);
            } else {
                cpuString = "unknow cpu";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuString;
    }

    public int getCoreNumbers(){
        try {
            FileFilter cpuFilter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Pattern.matches needs the whole name to match, so only cpu0 to cpu9 are
                    // counted, and entries such as cpufreq, cpuidle or cpu10 are not.
                    if (Pattern.matches("cpu[0-9]", file.getName())) {
                        return true;
                    }
                    return false;
                }
            };
            File dir = new File("/sys/devices/system/cpu/");
            // If listFiles returns null, the NullPointerException is caught and the method falls
            // back to 1.
            return dir.listFiles(cpuFilter).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public int getMaxCoreFreq(){
        int maxFreq = 0;
        FileReader reader = null;
        BufferedReader fbr = null;
        try {
            // Only core 0 is read; the kernel reports this value in kHz, so 2000000 means 2 GHz. A
            // missing file leaves the result at 0.
            reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            fbr = new BufferedReader(reader);
            String line = fbr.readLine().trim();
            maxFreq = Integer.parseInt(line);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ee) {
            ee.printStackTrace();
        }finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fbr != null) {
                try {
                    fbr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return maxFreq;
    }

    public long getMemoryFree(){
        ActivityManager activityManager = (ActivityManager) this.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // availMem is in bytes, so dividing by 1024 gives KiB; for example, 2147483648 becomes
        // 2097152.
        return memInfo.availMem / 1024;
    }

    public int getMemoryTotal(){
        FileReader fr = null;
        BufferedReader reader = null;
        String firstLine = null;
        try{
            // The first line of /proc/meminfo has the form "MemTotal:  3809028 kB".
            fr = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fr,8);
            String line = reader.readLine();
            if (line != null){
                firstLine = line;
            }
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }finally{
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
        }
        // Parses the text between the colon and the first 'k', trimmed, so "MemTotal:  3809028 kB"
        // yields 3809028 (kB).
        return Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
    }

    public Debug.MemoryInfo getAppMemoryInfo(){
        ActivityManager activityManager = (ActivityManager) this.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // getProcessMemoryInfo takes an array of pids; passing only this process's pid makes index
        // 0 the single result.
        int[] pids = new int[1];
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
        return memoryInfo[0];
    }


    String getRawDeviceID() {

        try {
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            String wifi = wi.getMacAddress();

            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(
                    Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            String simserial = tm.getSimSerialNumber();
            String subid = tm.getSubscriberId();
            StringBuilder deviceUuid = new StringBuilder();
            // Joins the four values as deviceId..simserial.subid.mac; a null value is appended as
            // the text "null", so the string is still built and hashed.
            deviceUuid.append(deviceId).append("..").append(simserial).append(".").append(subid).append(".").append(wifi);

            return deviceUuid.toString();
        } catch (Exception e) {
            Log.i("SystemInfomation", "GetRawDeviceID failed, error message:" +
                    e.getMessage());
        }
        return null;
    }


    String getMD5(String data) {
        final char[] hexdigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        String md5 = "";
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte[] b = md.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Bytes are signed, so c may be negative; the unsigned shift and the mask with 15
                // keep each nibble in 0 to 15. For example, 0xA7 becomes "A7", so the 16-byte
                // digest gives 32 uppercase hex characters.
                int c = b[i]; // 选择字节
                int highNibble = (c >>> 4) & 15;
                buffer.append(hexdigits[highNibble]); // append char
                buffer.append(hexdigits[c & 15]);
            }
            md5 = buffer.toString();
        } catch (Exception e) {
            Log.i("SystemInfomation", "getMD5 failed, error message:"
                    + e.getMessage());
        }
        return md5;
    }

    public String getProvidersName(){
        String IMSI = "";
        try {
            // Without READ_PHONE_STATE the IMSI stays "", which leads to the default "4" below.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                IMSI = telephonyManager.getSubscriberId();
            }
            //  IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        } catch (Exception e) {
            e.printStackTrace();
        }
        String providersName = "4";
        // The first five digits of the IMSI pick the code: 46000 and 46002 give "1", 46001 gives
        // "3", and 46003 gives "2". For example, "460011234567890" returns "3", while a null,
        // empty or other IMSI keeps "4".
        if (!(IMSI == null || IMSI.isEmpty())) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                providersName = "1";
            }
            else if (IMSI.startsWith("46001")) {
                providersName = "3";
            }
            else if (IMSI.startsWith("46003")) {
                providersName = "2";
            }
        }
        return providersName;
    }

    public String getTelephonyIMEI(){
        String IMEI = "";
        try{
            // A missing permission, a null result and an exception all end in the same "NO IMEI"
            // value below.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager  telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = telephonyManager.getDeviceId();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // 未获取到IMEI时返回 NO IMEI
        if (IMEI == null || IMEI.isEmpty())  {
            return "NO IMEI";
        }
        return IMEI;
    }

    public String getLocalMacAddress(){
        String mac = "";
        try {
            // 没有可用的本地IP时改用WIFI的MAC地址
            String localIp = getLocalIpAddress();
            // The Wi-Fi MAC is used only when no non-loopback, non-link-local address exists.
            if (localIp == null) {
                return getLocalMacAddressByWifi();
            }
            NetworkInterface network = NetworkInterface.getByInetAddress(InetAddress.getByName(localIp));
            byte[] macs = network.getHardwareAddress();
            // A null hardware address makes byte2hex throw; the catch then returns "". Otherwise
            // the result is lowercase hex with no separators, such as "02005e1a2b3c".
            mac = byte2hex(macs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    String getLocalMacAddressByWifi() {
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE); //获取wifi管理服务
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo(); // 获取当前链接信息
            macAddress =wifiInfo.getMacAddress(); //获取wifi mac地址
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Returns the first address, in enumeration order, that is neither loopback nor link-local; it
     * may be IPv4 or IPv6. It returns null when no address qualifies or enumeration fails.
     */
    String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> enumNetworks = NetworkInterface.getNetworkInterfaces();
            while (enumNetworks.hasMoreElements()) {
                NetworkInterface network = enumNetworks.nextElement();
                Enumeration<InetAddress> enumIpaddr = network.getInetAddresses();
                while (enumIpaddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpaddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("WifiPreferenceIPAddress", ex.toString());
        }
        return null;
    }

    /**
     * 将byte[]转换为小写十六进制字符串，每个字节两位
     * @param buffer
     * @return
     */
    String byte2hex(byte[] buffer) {
        // The argument is only the starting capacity; the buffer grows to the two characters per
        // byte that are actually appended.
        StringBuffer sb = new StringBuffer (buffer.length);
        String temp;
        for (byte aBuffer : buffer) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff". A single
            // digit is padded, so 0x0A becomes "0a".
            temp = Integer.toHexString(0xFF & aBuffer);
            if (temp.length() == 1) {
                sb = sb.append("0").append(temp);
            } else {
                sb = sb.append(temp);
            }
        }
        return sb.toString();
    }


    public String GetNetworkInfo() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取网络连接的信息
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null, and the resulting
            // exception is caught and turned into "". Otherwise this is the type name, for example
            // "WIFI" or "MOBILE".
            return activeNetInfo.getTypeName();
        } catch (Exception e){
            Log.w("SystemInfomation", e.toString());
            return "";
        }
    }

    public String getJSonString(){
        // Each getter runs in the order listed, and each key is fixed. If one put throws a
        // JSONException, the remaining keys are skipped and the partly filled object is still
        // returned.
        JSONObject info=new JSONObject();
        try {
            info.put("DeviceId", this.getDeviceId()); //id
            info.put("OsVersion", this.getOsVersion());
            info.put("Manufacturer", this.getManufacturer());
            info.put("DeviceModel", this.getDeviceModel());
            info.put("Model", this.getModel());
            info.put("CpuString", this.getCpuString());
            info.put("CoreNumbers", this.getCoreNumbers());
            info.put("MaxCoreFreq", this.getMaxCoreFreq());
            info.put("MemoryFree", this.getMemoryFree());
            info.put("MemoryTotal", this.getMemoryTotal());
            info.put("ProvidersName", this.getProvidersName());
            info.put("TelephonyIMEI", this.getTelephonyIMEI());
            info.put("LocalMacAddress", this.getLocalMacAddress());
            info.put("NetworkInfo", this.GetNetworkInfo()); //getActiveNetworkInfo
        }catch(JSONException ex1){
            ex1.printStackTrace();
        }
        return info.toString();
    }

}
