/*
 * Static storage helpers for analytics batches and logs. Text is kept per name under the single
 * key "key" in SPUtil stores, using the activity passed to init. The directory helpers choose
 * external storage when it is mounted, otherwise the app's files directory. getDataDir records the
 * data directory in CURRENT_STORAGE_PATH, and getDiskDataCount, renameDiskFile and fileIsExists
 * resolve names against it.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import android.app.Activity;
import android.os.Environment;

import com.mitanix.sdk.data.util.SPUtil;
import com.mitanix.sdk.dataAnalyse.BaseDataTools;
import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;

import java.io.File;
import java.io.FileInputStream;

public class DiskData
{

    /**
     * Context passed to every SPUtil call; it stays null until init runs.
     */
    public static Activity mContext;

    public static String CURRENT_STORAGE_PATH = "";

    public static void init(Activity act)
    {
        mContext = act;
    }

    /**
     * With append the data is appended with no separator, relying on each record ending in its
     * own newline; otherwise it replaces the stored value. Always returns true.
     */
    public static boolean writeBuffDataToDisk(String name, String data, boolean append)
    {
        SPUtil.initSp(mContext, name);
        DataAnalyseManage.showLogE("存入之前先读取数据= " + name + "-----------data===" + SPUtil.get(name, "key", "") + "----------" + append);
        if (append)
        {
            SPUtil.put(name, "key", (String) SPUtil.get(name, "key", "") + data);
        }
        else
        {
            SPUtil.put(name, "key", data);
        }

        DataAnalyseManage.showLogE("存入数据到磁盘文件  存储数据成功 name = " + name + "-----------data===" + SPUtil.get(name, "key", "") + "----------" + append);

        return true;
    }

    public static boolean writeLogToDisk(String name, String data, boolean append)
    {
        SPUtil.initSp(mContext, name);
        if (append)
        {
            // Unlike writeBuffDataToDisk, an append puts "\r\n" before the new text, so appending
            // to an empty store leaves a leading line break.
            SPUtil.put(name, "key", (String) SPUtil.get(name, "key", "") + "\r\n" + data);
        }
        else
        {
            SPUtil.put(name, "key", data);
        }

        DataAnalyseManage.showLogE("存入Log数据到磁盘文件  存储数据成功 name = " + name + "-----------data===" + SPUtil.get(name, "key", "") + "----------" + append);

        return true;
    }


    /**
     * Counts records by occurrences of the quoted token "type", jumping 6 characters (the token's
     * length) past each match. Text holding two records, each with one "type" key, gives 2; a
     * "type" inside a value would also count.
     */
    public static int jsonCount(String json)
    {

        int index = 0;
        int count = 0;
        // The length test stops the scan at the last character. It also makes an empty string
        // return 0 at once.
        while ((index < json.length() - 1) && (json.indexOf("\"type\"", index) != -1))
        {
            index = json.indexOf("\"type\"", index);
            index += 6;
            count++;
        }
        return count;
    }

    public static int getDiskDataCount(String name)
    {
        try
        {
            // Reads the whole file, sizing the buffer by available(). A missing or unreadable file
            // lands in the catch and yields 0.
            File file = new File(CURRENT_STORAGE_PATH, name);
            FileInputStream is = new FileInputStream(file);
            // Set the size of the buffer to be the size of the file.
            byte[] buffer = new byte[is.available()];

            //Read from the stream.
            is.read(buffer);

            // Close the stream.
            is.close();
            // Decoded with the platform default charset before counting.
            String msg = new String(buffer);

            return jsonCount(msg);

        }
        catch (Exception theException)
        {
            // an error occurred reading the file.
            theException.printStackTrace();
        }

        return 0;
    }

    public static String readBuffDataFromDisk(String name)
    {

        DataAnalyseManage.showLogE("seedData--fileName====" + name);


        // Returns the stored text, or "" when nothing is stored under "key".
        SPUtil.initSp(mContext, name);

        return (String) SPUtil.get(name, "key", "");


    }

    /**
     * Empties the named store through SPUtil.clear and returns true in every case.
     */
    public static boolean deleteDiskFile(String name)
    {

        DataAnalyseManage.showLogE("被删除的文件====" + name);

        SPUtil.initSp(mContext, name);
        SPUtil.clear(mContext, name);

        return true;

    }


    /**
     * Names are joined to CURRENT_STORAGE_PATH with "/", so before getDataDir sets it they resolve
     * from the filesystem root. Returns false when renameTo fails or throws.
     */
    public static boolean renameDiskFile(String oldname, String newname)
    {
        try
        {
            File f1 = new File(CURRENT_STORAGE_PATH + "/" + oldname);
            File f2 = new File(CURRENT_STORAGE_PATH + "/" + newname);

            if (f1.renameTo(f2))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isSdCardExist()
    {
        try
        {
            // True only when the external storage state equals MEDIA_MOUNTED; any exception gives
            // false.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取日志文件 的根目录。
     */
    public static String getLogDir()
    {
        // Refreshes Constant.PACKAGE_NAME as a side effect, since it names the directory.
        Constant.PACKAGE_NAME = BaseDataTools.getAppInfo();
        String dir;

        if (DiskData.isSdCardExist())
        {
            dir = Environment.getExternalStorageDirectory().getPath() + "/" + Constant.PACKAGE_NAME + "_" + "log";
        }
        else
        {
            dir = mContext.getFilesDir().getPath() + "/" + Constant.PACKAGE_NAME + "_" + "log";
        }

        File dirFile = new File(dir);
        // mkdirs also returns false when the directory already exists; in every case the path is
        // returned.
        if (dirFile.mkdirs())
        {
            DataAnalyseManage.showLogV("创建log存储目录成功：" + dir);
        }


        return dir;

    }


    public static void getDataDir()
    {
        Constant.PACKAGE_NAME = BaseDataTools.getAppInfo();
        String dir;
        if (DiskData.isSdCardExist())
        {
            // The directory is named after the package and Constant.data_channel[1].
            dir = Environment.getExternalStorageDirectory().getPath() + "/" + Constant.PACKAGE_NAME + "_" + Constant.data_channel[1];
        }
        else
        {
            dir = mContext.getFilesDir().getPath() + "/" + Constant.PACKAGE_NAME + "_" + Constant.data_channel[1];
        }

        File dirFile = new File(dir);
        // If the directory neither exists nor can be created, CURRENT_STORAGE_PATH keeps its
        // previous value.
        if (dirFile.exists())
        {
            CURRENT_STORAGE_PATH = dir;
        }
        else
        {
            if (dirFile.mkdirs())
            {
                DataAnalyseManage.showLogV("创建存储目录成功：" + dir);
                CURRENT_STORAGE_PATH = dir;
            }
        }

    }

    public static boolean fileIsExists(String name)
    {
        try
        {
            // Checks a file under CURRENT_STORAGE_PATH; returns false when it is absent or the
            // check throws.
            File f = new File(CURRENT_STORAGE_PATH + "/" + name);
            if (f.exists())
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
