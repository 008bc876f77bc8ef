/*
 * Holds shared settings, fixed codes and the key/default pairs used to build stats records. The
 * final strings name actions, pay modes, result codes and flags, and the int constants are limits
 * and intervals whose units depend on the code that uses them. Each data_ array is a two-element
 * pair with the field name at index 0 and its starting value at index 1. The arrays and several
 * plain fields are static but not final, so any code can change them for the whole process.
 */
package com.mitanix.sdk.dataAnalyse;

/**
 * Constant.java
 * 常用变量储存类
 */
public class Constant {
    /**
     * 是否打印日志信息.
     */
    public static boolean isLog;

    /**
     * 是否为调试状态
     */
    public static boolean isDebug;

    /**
     * 日志标签
     */
    public static final String DATAANALYSE_TAG = "dataAnalyse";

    /**
     * 写文件分隔符
     */
    public static final String WRITE_FILE_GAP = "_";

    /**
     * 写文件后缀
     */
    public static final String WRITE_FILE_POSTFIX = ".txt";

    /**
     * 包名
     */
    public static String PACKAGE_NAME = "xlcw.game0.dataAnalyse";

    /**
     * 行为
     */
    public static final String ACTION_CUSTOM = "custom";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_PAY = "pay";
    /**
     * 计费方式
     */
    public static final String PAYMODE_CHINAMOBILE = "ChinaMobile";
    /**
     * Each PAYMODE_ string is the same text as its SDK_PAY_ counterpart below, so values from the
     * two sets compare equal.
     */
    public static final String PAYMODE_CHINAUNICOM = "ChinaUnicom";
    public static final String PAYMODE_CHINATELECOM = "ChinaTelecom";
    public static final String PAYMODE_ALIPAY = "Alipay";
    public static final String PAYMODE_WEIXIN = "Weixin";
    public static final String PAYMODE_MM = "MM";

    /**
     * sdkPayMode
     */
    public static final String SDK_PAY_CHINAMOBILE = "ChinaMobile";
    public static final String SDK_PAY_CHINAUNICOM = "ChinaUnicom";
    public static final String SDK_PAY_CHINATELECOM = "ChinaTelecom";
    public static final String SDK_PAY_ALIPAY = "Alipay";
    public static final String SDK_PAY_WEIXIN = "Weixin";
    public static final String SDK_PAY_MM = "MM";

    /**
     * 支付结果
     */
    public static final String PAY_RESULT_SUCCEED = "1";
    /**
     * Pay results use "1" for success, the opposite of SUCCEED_CODE, where "0" means success.
     */
    public static final String PAY_RESULT_FAIL = "0";

    /**
     * 返回状态
     */
    public static final String SUCCEED_CODE = "0";
    /**
     * Holds the same "0" as SUCCEED_CODE, so the two are interchangeable in comparisons.
     */
    public static final String CODE_SUCCEED = "0";
    public static final String DATA_STATUS = "status";
    public static final int FULL_FILE_NUMBER  =1000;
    /**
     * One tenth of FULL_FILE_NUMBER.
     */
    public static final int FULL_DELETE_FILE_NUMBER = 100;
    public static final int DELAY_LOGIN_TIME = 3000;
    public static final int LOGIN_MIN_TIMES = 30;
    public static final int WRITE_DATA_TIME = 2000;
    public static final int SEND_DATA_TIME = 20000;
    public static final int SEND_DATA_TIME_WAITE = 200;
    public static final int SERVE_CONNECT_TIME = 10000;
    /**
     * 灌包标志
     */
    public static final String flag_jidi = "1";

    /**
     * 登录中断标志
     */
    public static final String break_true = "1";

    /**
     * BaseDataTools.getBreak returns this value and getFlag returns flag_jidi, whatever the real
     * state is.
     */
    public static final String break_false = "0";

    /**
     * 登录延迟标志
     */
    public static final String delay_true= "1";

    public static final String delay_false = "0";

    /**
     * Not final, so any code can replace the target address at run time.
     */
    public static String sendHttpAddress = "http://stats-collector.example:80/best";
    /**
     * Final, unlike sendHttpAddress; the IP lookup service's JSON replies carry the regionName and
     * city fields named below.
     */
    public static final String sGetAddrUrl = "http://ip-api.com/json/";
    /**
     * These key names match the ones getProvince and getCity read from BaseDataTools.mapInfo.
     */
    public static final String regionName = "regionName";
    public static final String city = "city";

    /**
     * The default "login" is the same text as ACTION_LOGIN.
     */
    public static String[] data_action = new String[]{"action","login"};
    public static String[] data_appid = new String[]{"appid", "001"};
    public static  String[] data_channel = new String[]{"chan_merchant", "001"};
    public static String[] data_gameVer = new String[]{"game_version", "2.1.0"};
    public static String[] data_os = new String[]{"os", "android"};
    public static String[] data_osVer = new String[]{"os_version", "4.0"};
    public static String[] data_device = new String[]{"device", "9300"};
    public static String[] data_resolution = new String[]{"resolution", "1020*1200"};
    public static String[] data_UUID = new String[]{"uuid", ""};
    public static String[] data_imei = new String[]{"imei", "1231231aaa"};
    public static String[] data_imsi = new String[]{"imsi", "1231231aaa"};
    public static String[] data_mac = new String[]{"mac", "sdfasdfadf"};
    public static String[] data_province = new String[]{"province", ""};
    public static String[] data_city = new String[]{"city", ""};
    public static String[] data_time = new String[]{"client_time", "2015-11-25 17:05:00"};
    /**
     * These defaults agree with the flag constants: "0" is break_false, and data_flag's "1" and
     * data_delay's "0" match flag_jidi and delay_false.
     */
    public static String[] data_break = new String[]{"break", "0"};
    public static String[] data_flag = new String[]{"flag", "1"};
    public static String[] data_delay = new String[]{"delay", "0"};
    public static String[] data_sdkVersion = new String[]{"sdkVersion", "1.1"};
    public static String[] data_data = new String[]{"data",""};
    public static String[] data_first_start = new String[]{"first_start","1"};
    public static String[] data_uid = new String[]{"uid","0"};
    public static String[] data_pointid = new String[]{"pointid","001"};
    public static String[] data_price = new String[]{"price","1"};
    /**
     * result defaults to "1", the value of PAY_RESULT_SUCCEED, while returnCode defaults to "0",
     * the value of SUCCEED_CODE.
     */
    public static String[] data_result = new String[]{"result","1"};
    public static String[] data_returnCode = new String[]{"returnCode","0"};
    /**
     * The default is the same text as PAYMODE_CHINAMOBILE and SDK_PAY_CHINAMOBILE.
     */
    public static String[] data_payMethod = new String[]{"payMethod","ChinaMobile"};
    public static String[] data_type = new String[]{"eventid",""};
    public static String[] data_point = new String[]{"point",""};

    /**
     * From here to the end, every pair starts with an empty value at index 1.
     */
    public static String[] data_nettype = new String[]{"nettype",""};
    public static String[] data_patchVer = new String[]{"patch_version",""};
    public static String[] data_Client_type = new String[]{"type",""};

    public static String[] data_brand = new String[]{"brand",""};
    public static String[] data_cpu = new String[]{"cpu",""};
    public static String[] data_cpu_core = new String[]{"core",""};
    public static String[] data_frequency = new String[]{"frequency",""};
    public static String[] data_framework = new String[]{"framework",""};
    public static String[] data_gpu = new String[]{"gpu",""};
    public static String[] data_rom = new String[]{"rom",""};
    public static String[] data_ram = new String[]{"ram",""};
}
