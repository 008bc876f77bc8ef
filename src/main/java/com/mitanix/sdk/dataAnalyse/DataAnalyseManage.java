/*
 * Runs the analytics pipeline: init stores the activity, calls SaveManager.read, fills the value
 * slots of the shared Constant pairs with device and launch data and, outside debug mode, starts
 * two endless background threads. The write thread moves whatever BuffDataManage holds into disk
 * files framed by "!#" markers and persists the file configuration through DiskFileConfigManage.
 * The send thread, gated by the volatile m_isPause and m_isSend flags, reads those files back,
 * compresses each payload with ZipUtil, posts it to Constant.sendHttpAddress, and calls
 * deleteSeedFile and writeConfig when the reply status equals SUCCEED_CODE. Device information is
 * posted once per init on a thread of its own. Every step reads the static m_activity, so init has
 * to run before the other instance methods.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;
import android.util.Log;

import com.mitanix.sdk.data.util.SaveManager;
import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskData;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;
import com.mitanix.sdk.dataAnalyse.netWork.ZipUtil;

import org.json.JSONObject;

public class DataAnalyseManage {

    /**
     * Shared by every method here and by both background threads; it stays null until init assigns
     * it.
     */
    static Activity m_activity = null;
    private static DataAnalyseManage instance;

    long startTime = 0;//时间差比较

    // 传数据到服务器标志，由 setDataDefault 设为 true
    public volatile boolean m_isSend = false;





    // 暂停服务器连接 ，跟写入
    public volatile boolean m_isPause = false;// 默认是启动服务器的

    /**
     * Lazily created singleton; the background threads call getInstance too, so they read the
     * flags of the same object the caller changes.
     */
    public static DataAnalyseManage getInstance() {
        if (DataAnalyseManage.instance == null) {
            DataAnalyseManage.instance = new DataAnalyseManage();
        }
        return DataAnalyseManage.instance;
    }

    /**
     * The activity is stored first because every later step passes it on. setDataDefault arms
     * m_isSend so the first send-loop pass posts at once. setDataValue runs after
     * BaseDataTools.init because it reads device values through BaseDataTools. With
     * Constant.isDebug set, neither loop starts, so no thread writes or posts buffered records.
     */
    public void init(Activity context, String channelName, String gameVer) {


        DataAnalyseManage.m_activity = context;

        SaveManager.getInstance().read(m_activity);

        setDataDefault();
        BaseDataTools.init(DataAnalyseManage.m_activity);

        setDataValue(channelName, gameVer);

        if (!Constant.isDebug) {
            startWriteUpdate();  // 写数据到硬盘
            startUpdateServer();// 启动服务器连接
        }


        DiskData.init(context);
        DiskFileConfigManage.getInstance(m_activity).readConfig();  // 读取配置



        // Runs on its own thread and reads Constant.sendHttpAddress only when it posts, so the
        // address must already be set, as EventData.init does.
        getInstance().sendDeviceInfoServer(); // 设备信息

    }


    // 设置省市 /////////////
    public void setProvinceCity(String province, String city) {
        // Index 1 of each Constant data_* array holds the value and index 0 the key, which is how
        // GatherDataManage reads them back.
        Constant.data_province[1] = province;
        Constant.data_city[1] = city;

        SaveManager.getInstance().save(m_activity, province, city);

    }

    /**
     * Same field as setTestHttpStr; the later call wins.
     */
    public void setHttpAddress(String httpAddress) {
        Constant.sendHttpAddress = httpAddress;

    }







    /**
     * Called by the write loop every WRITE_DATA_TIME ms. It does nothing unless the buffer reports
     * data. After its passes it calls checkFileIsFull and writeConfig, so the file index state
     * survives a restart. Any exception is printed and swallowed, which keeps the write loop
     * alive.
     */
    public void buffDataWrite() {


        try {


            if (BuffDataManage.getInstance(m_activity).isHaveData()) {

                // When the last file is already marked full, its record count restarts at zero
                // before new data is written.
                if (DiskFileConfigManage.getInstance(m_activity).isEndFileFull()) {
                    DiskFileConfigManage.getInstance(m_activity).m_endFileDataNumber = 0;
                }


                int num = BuffDataManage.getInstance(m_activity).getBuffWriteFileNumber();
                DataAnalyseManage.showLogV("write Data number>> " + num);

                // Each pass writes the current buffer into the file that getWriteFileName names,
                // then marks the end file full and deletes the buffer.
                for (int index = 0; index < num; index++) {

                    String fileName = DiskFileConfigManage.getInstance(m_activity).getWriteFileName();

                    // 写私有标志
                    DiskData.writeBuffDataToDisk(fileName, "!#", true);

                    // The payload lies between two "!#" markers; sendDataServer accepts only files
                    // that start and end with "!#". The payload write's result, datastatus, is
                    // used only in the log line below.
                    boolean datastatus = DiskData.writeBuffDataToDisk(fileName,
                            BuffDataManage.getInstance(m_activity).getBuffData(), true);

                    // 写私有标志
                    DiskData.writeBuffDataToDisk(fileName, "!#", true);

                    // With logging on, this records the buffer count and memory size, clears the
                    // counter, then logs the JSON record count of the buffer. The buffer is read
                    // before deleteBuffData runs, so the count matches the data just written.
                    if (Constant.isLog) {


                        // 计算数量
                        DiskData.writeLogToDisk(DiskFileConfigManage.getInstance(m_activity).getLogFileName(), "client data counts:" + BuffDataManage.getInstance(m_activity).getBufferCount() + "  times:" + BaseDataTools.getClientTime() + " status:true", true);

                        DiskData.writeLogToDisk(DiskFileConfigManage.getInstance(m_activity).getLogFileName(), "memory sizes:" + BuffDataManage.getInstance(m_activity).getMemorySize() + "  times:" + BaseDataTools.getClientTime() + " status:true", true);
                        BuffDataManage.getInstance(m_activity).clearBufferCount();

                        // 计算count
                        int count = DiskData.jsonCount(BuffDataManage.getInstance(m_activity).getBuffData());

                        DiskData.writeLogToDisk(DiskFileConfigManage.getInstance(m_activity).getLogFileName(), "write local >>>>>" + "count:" + count + "  times:" + BaseDataTools.getClientTime() + " status:" + datastatus, true);

                    }

                    // 保存文件结束
                    DiskFileConfigManage.getInstance(m_activity).setEndFileFull(true);

                    // 删除缓存的数据
                    BuffDataManage.getInstance(m_activity).deleteBuffData();

                    DataAnalyseManage.showLogV("m_endFileDataNumber 1= " + DiskFileConfigManage.getInstance(m_activity).m_endFileDataNumber);

                }

                // 判断文件是否写满
                DiskFileConfigManage.getInstance(m_activity).checkFileIsFull();

                // 写入配置
                DiskFileConfigManage.getInstance(m_activity).writeConfig();

                DataAnalyseManage.showLogV("m_endFileDataNumber 2= " + DiskFileConfigManage.getInstance(m_activity).m_endFileDataNumber);

            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Appends the device UUID to the log file; init does not call this.
     */
    public void initLogUUID() {
        // 保存log
        DiskData.writeLogToDisk(DiskFileConfigManage.getInstance(m_activity).getLogFileName(), "UUID:>>>>>>>>>>>" + BaseDataTools.getUUID(), true);

    }


    /**
     * Only raises m_isSend, and only when the config reports pending files; the send loop does the
     * post on its next pass.
     */
    public void seedDataToServer() throws Exception {
        if (DiskFileConfigManage.getInstance(m_activity).hasDataToSend())
            m_isSend = true;

    }

    // 写入数据
    public void startWriteUpdate() {
        // Each unpaused pass calls buffDataWrite and then sleeps WRITE_DATA_TIME ms. The catch
        // sits outside the while, so an exception that escapes a pass, such as an interrupt during
        // sleep, ends the thread for good.
        new Thread() {
            @Override
            public void run() {

                try {
                    while (true) {

                        if (!m_isPause) {

                            DataAnalyseManage.getInstance().buffDataWrite();
                            Thread.sleep(Constant.WRITE_DATA_TIME);

                        }


                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }


        }.start();

    }


    /**
     * Static, so it can be called before getInstance or init.
     */
    public static void setTestHttpStr(String str) {
        Constant.sendHttpAddress = str;
    }


    /**
     * Builds the device payload from GatherDataManage.getDeviceData, compresses it and posts it
     * once. The reply status is only printed, and any failure is logged with no retry.
     */
    public void sendDeviceInfoServer() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    String seedData = GatherDataManage.getDeviceData();

                    DataAnalyseManage.showLogV("seedData_deviceInfo  = " + seedData);
                    byte[] buffToByte = ZipUtil.compress(seedData.getBytes());

                    String result = HttpUtil.sendPostByte(Constant.sendHttpAddress, buffToByte);
                    DataAnalyseManage.showLogV("sent device info result = " + result);


                    JSONObject json = new JSONObject(result);

                    // The cast needs the status to be a JSON integer; a missing field or a string
                    // value throws and lands in the catch below.
                    String status = "" + ((Integer) json.get(Constant.DATA_STATUS));

                    System.out.println("device= " + seedData + ",code =" + status);
                } catch (Exception e) {
                    DataAnalyseManage.showLogV("发送数据出错了 ： " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }


    // 发送数据
    public void sendDataServer() {


        // Runs on the send thread. When the config reports pending data, it walks getFileNumber
        // files starting at m_startFileIndex and posts each framed payload. A file is deleted when
        // the server answers SUCCEED_CODE, and at once when its payload is empty. A network or
        // parse error returns immediately and leaves the remaining files for the next pass.
        DataAnalyseManage.showLogV("m_endFileDataNumber 3= " + DiskFileConfigManage.getInstance(m_activity).m_endFileDataNumber);

        if (DiskFileConfigManage.getInstance(m_activity).hasDataToSend()) {


            DataAnalyseManage.showLogV("m_endFileDataNumber 4= " + DiskFileConfigManage.getInstance(m_activity).m_endFileDataNumber);

            // 文件总个数大小
            int size = DiskFileConfigManage.getInstance(m_activity).getFileNumber();
            DataAnalyseManage.showLogV("size = " + size);



            // 从头文件开始读取
            int start = DiskFileConfigManage.getInstance(m_activity).m_startFileIndex;


            // 保存配置填满
            DiskFileConfigManage.getInstance(m_activity).setEndFileFull(true);// 默认发送不删除



            // Files are addressed by absolute index start + n, so start 3 and size 2 read files 3
            // and 4. The end file stays marked full until the loop finishes.
            for (int n = 0; n < size; n++) {

                // 文件名称
                String fileName = DiskFileConfigManage.getInstance(m_activity).getFileName(start + n);

                // 读取数组
                String files = DiskData.readBuffDataFromDisk(fileName);

                // A file without a "!#" marker at both ends is skipped, neither posted nor
                // deleted.
                if (files.startsWith("!#") && files.endsWith("!#")) {

                    // Each record file is framed as "!#data!#", so split gives ["", "data", ""] and
                    // index 1 is the payload; the limit -1 keeps it when the data is empty.
                    String seedData = files.split("!#", -1)[1];  // 数据
                    // The log name and the disk record count are read before any deletion, so the
                    // log line below reports this file's count.
                    String logFileName = DiskFileConfigManage.getInstance(m_activity).getLogFileName();

                    int count = DiskData.getDiskDataCount(fileName);

                    // 数据为空删除文件
                    if (seedData.equals("")) {
                        // deleteSeedFile is given no file name; the file it removes is chosen
                        // inside DiskFileConfigManage, and writeConfig saves that change at once.
                        DiskFileConfigManage.getInstance(m_activity).deleteSeedFile();    // 删除文件
                        DiskFileConfigManage.getInstance(m_activity).writeConfig();      // 保存配置
                    } else {


                        boolean sent = false;

                        DataAnalyseManage.showLogV("seedData = " + seedData);

                        DataAnalyseManage.showLogV("seed file name = " + fileName);
                        try {
                            // This is the same compress-then-post path as the device info. The
                            // Integer status becomes a string for comparison with SUCCEED_CODE,
                            // and any other status leaves the file on disk with sent still false.
                            byte[] buffToByte = ZipUtil.compress(seedData.getBytes());

                            String result = HttpUtil.sendPostByte(Constant.sendHttpAddress, buffToByte);
                            DataAnalyseManage.showLogV("result = " + result);

                            JSONObject json = new JSONObject(result);

                            String status = "" + ((Integer) json.get(Constant.DATA_STATUS));


                            if (status.equals(Constant.SUCCEED_CODE)) {
                                sent = true;


                                DiskFileConfigManage.getInstance(m_activity).deleteSeedFile();  // 删除文件

                                DiskFileConfigManage.getInstance(m_activity).writeConfig();      // 保存配置


                                DataAnalyseManage.showLogV("send success");

                                if (Constant.isDebug) {
                                    DataAnalyseManage.showLogV("send success");
                                }
                            }


                        } catch (Exception error) {
                            if (Constant.isDebug) {
                                DataAnalyseManage.showLogV(" error");
                            }
                            DataAnalyseManage.showLogV(" error");
                            DataAnalyseManage.showLogV("seed file name = " + "error");

                            // 退出此次循环，等待下次再次读取，
                            error.printStackTrace();
                            // This returns instead of continuing, so the later files wait for the
                            // next pass and the setEndFileFull(false) below is not reached.
                            return;
                        }

                        // The log line is written after success and after a non-success status
                        // alike, with sent recording which one.
                        if (Constant.isLog) {

                            // 保存log
                            DiskData.writeLogToDisk(logFileName, "send data >>>>>count :" + count + " time : " + BaseDataTools.getClientTime() + "status:" + sent, true);

                        }

                    }


                }
            }

            // 保存配置填满
            DiskFileConfigManage.getInstance(m_activity).setEndFileFull(false);      // 默认发送不删除

        }


    }

    // 工作状态
    public void startUpdateServer() {


        // Each unpaused pass clears m_isSend before sending, then sleeps SEND_DATA_TIME and sets
        // the flag true again. So after the first pass a send is tried every SEND_DATA_TIME ms
        // whether or not seedDataToServer ran: pass one sends at once, and pass two sends one
        // interval later.
        new Thread() {
            @Override
            public void run() {

                try {
                    while (true) {


                        if (!m_isPause) {

                            if (m_isSend) {
                                m_isSend = false;

                                sendDataServer();//发送
                            }

                            Thread.sleep(Constant.SEND_DATA_TIME);
                            m_isSend = true;


                        }


                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }


        }.start();
    }


    /**
     * Arms the first pass of the send loop.
     */
    public void setDataDefault() {
        m_isSend = true;


    }


    /**
     * Fills the value slot of each Constant pair that GatherDataManage serialises. data_time is
     * stamped here and then refreshed whenever a record is built. The channel and game version are
     * stored exactly as the caller passes them.
     */
    public void setDataValue(String channelName, String gameVer) {

        Constant.data_UUID[1] = BaseDataTools.getUUID();
        Constant.data_channel[1] = channelName;// 渠道号,不可为空
        Constant.data_osVer[1] = BaseDataTools.getOsVer();// 系统版本号,非空
        Constant.data_gameVer[1] = gameVer;
        Constant.data_time[1] = BaseDataTools.getClientTime();
        Constant.data_device[1] = BaseDataTools.getDevice();
        Constant.data_resolution[1] = BaseDataTools.getResolution();
        Constant.data_cpu_core[1] = BaseDataTools.getCpuCores();
        Constant.data_rom[1] = BaseDataTools.getRom();
        Constant.data_brand[1] = BaseDataTools.getBrand();
        Constant.data_cpu[1] = BaseDataTools.getCpuName();
        Constant.data_frequency[1] = BaseDataTools.getCpuFreq();
        Constant.data_framework[1] = BaseDataTools.getCpuFrameWork();
        Constant.data_ram[1] = BaseDataTools.getRAM();

    }


    /**
     * All verbose and error output here uses the single DATAANALYSE_TAG tag.
     */
    public static void showLogV(String str) {
        Log.v(Constant.DATAANALYSE_TAG, str);

    }

    public static void showLogE(String str) {
        Log.e(Constant.DATAANALYSE_TAG, str);

    }

}
