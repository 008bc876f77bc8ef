/*
 * Keeps the bookkeeping for a queue of numbered data batches named DATAFILE_PREFIX plus an index.
 * m_startFileIndex is the oldest unsent batch, m_endFileIndex the one being filled,
 * m_endFileDataNumber its record count, and a flag marks the end batch as full. Writers get a
 * target from getWriteFileName; senders take getSeedFileName and call deleteSeedFile once it is
 * sent. BuffDataManage moves m_endFileDataNumber as it flushes. writeConfig and readConfig save
 * and restore the three counters as "name=value" lines in the CONFIG_FILENAME store; the full flag
 * is not saved.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import android.app.Activity;

import com.mitanix.sdk.data.util.SPUtil;
import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.dataAnalyse.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DiskFileConfigManage
{

    public static final int MAX_DATA_NUMBER = 100; //每个文件最大条数限制
    public static final String DATAFILE_PREFIX = "dataAnalyse";//上报文件前缀
    public static final String CONFIG_FILENAME = "config"; //配置文件名

    private static DiskFileConfigManage instance;

    public static Activity activity;

    public boolean isSending = false;

    /**
     * Cleared by readConfig; nothing in this class sets it to true.
     */
    public static boolean m_isFirst = false;

    public static final String CONFIG_COPY_FILENAME = "configCopy";

    /**
     * Each call replaces the shared activity used by writeConfig and readConfig, even when the
     * instance already exists.
     */
    public static DiskFileConfigManage getInstance(Activity act)
    {
        activity = act;
        if (instance == null)
        {
            instance = new DiskFileConfigManage();
        }
        return instance;
    }

    public int m_endFileDataNumber = 0; //当前文件内数据条数
    public int m_startFileIndex = 0; //旧文件索引号
    int m_endFileIndex = 0; //新文件索引号  用于新文件存储数据

    /**
     * 1 means full and 0 not full; it changes only through setEndFileFull.
     */
    int m_endFileFull = 0; //文件是否已满

    public void setEndFileFull(boolean b)
    {
        if (b)
        {
            m_endFileFull = 1;
        }
        else
        {
            m_endFileFull = 0;
        }
    }

    public boolean isEndFileFull()
    {
        if (m_endFileFull == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getLogFileName()
    {
        Date nowDate = new Date();
        // Formats the current date as year_month_day with the default locale and time zone, then
        // appends "_log.txt".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
        return simpleDateFormat.format(nowDate) + "_log.txt";
    }


    public String getWriteFileName()
    {
        String fileName = "";
        // The current index is reused while it holds fewer than MAX_DATA_NUMBER records and is not
        // flagged full. Otherwise the index advances: index 3 holding 100 records gives
        // dataAnalyse4. The record count itself is not reset here.
        if (m_endFileDataNumber < MAX_DATA_NUMBER && (!isEndFileFull()))
        {

            DataAnalyseManage.showLogV("write m_endFileIndex>> " + m_endFileIndex);
            fileName = DATAFILE_PREFIX + m_endFileIndex;
        }
        else
        {
            m_endFileIndex++;
            DataAnalyseManage.showLogV("write m_endFileIndex>> " + m_endFileIndex);
            fileName = DATAFILE_PREFIX + m_endFileIndex;
        }
        // The full flag is used up by one call, so the next call reuses the new index.
        if (isEndFileFull())
        {
            setEndFileFull(false);
        }

        return fileName;
    }

    public String getSeedFileName()
    {
        String fileName = "";
        // Sends the oldest batch first. When start and end meet, the batch still being filled is
        // sent; if start ever passes end, the result is "".
        if (m_startFileIndex < m_endFileIndex)
        {
            fileName = DATAFILE_PREFIX + m_startFileIndex;
        }
        else if (m_startFileIndex == m_endFileIndex)
        {
            fileName = DATAFILE_PREFIX + m_endFileIndex;
        }

        return fileName;
    }

    public String getFileName(int i)
    {
        String fileName;
        fileName = DATAFILE_PREFIX + i;
        return fileName;
    }

    public void deleteSeedFile()
    {
        DiskData.deleteDiskFile(getSeedFileName());
        // When the sent batch was the only one, its index is kept and only its count resets, so
        // writing resumes under the same name.
        if (m_startFileIndex == m_endFileIndex)
        {
            m_endFileDataNumber = 0;
        }
        else
        {
            m_startFileIndex++;
        }
    }

    public boolean hasDataToSend()
    {
        boolean hasData = true;
        // Reports no data only when the end batch is empty and no older batch remains, for example
        // start 2, end 2, count 0.
        if (m_endFileDataNumber == 0)
        {
            if (m_startFileIndex == m_endFileIndex)
            {
                hasData = false;
            }
        }

        DataAnalyseManage.showLogV("isCanNeed = " + hasData);
        return hasData;

    }


    public void writeConfig()
    {
        String configStr = "";
        // Produces, for example, "m_endFileDataNumber=30\nm_startFileIndex=2\nm_endFileIndex=5",
        // which readConfig reads back by passing "\n" and "=" to Tools.getMapByString.
        configStr += "m_endFileDataNumber=" + m_endFileDataNumber + "\n";
        configStr += "m_startFileIndex=" + m_startFileIndex + "\n";
        configStr += "m_endFileIndex=" + m_endFileIndex;

        DataAnalyseManage.showLogV("m_endFileDataNumber end= " + m_endFileDataNumber);
        SPUtil.initSp(activity, CONFIG_FILENAME);
        SPUtil.put(CONFIG_FILENAME,"key",configStr);
        DataAnalyseManage.showLogE("configkey=====" + SPUtil.get(CONFIG_FILENAME,"key",""));

    }

    public void readConfig()
    {

        SPUtil.initSp(activity, CONFIG_FILENAME);
        Map<String, String> tempMap = Tools.getMapByString((String) SPUtil.get(CONFIG_FILENAME,"key",""), "\n", "=");

        boolean isInitConfig = false;


        String m_endFileDataNumber_Str = tempMap.get("m_endFileDataNumber");
        // Any missing counter leads to deleteAllData below, though counters that are present are
        // still loaded. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (m_endFileDataNumber_Str == "" || m_endFileDataNumber_Str == null)
        {
            isInitConfig = true;
        }
        else
        {
            m_endFileDataNumber = Integer.parseInt(m_endFileDataNumber_Str);
        }

        String m_startFileIndex_Str = tempMap.get("m_startFileIndex");
        if (m_startFileIndex_Str == "" || m_startFileIndex_Str == null)
        {
            isInitConfig = true;
        }
        else
        {
            m_startFileIndex = Integer.parseInt(m_startFileIndex_Str);
        }

        String m_endFileIndex_Str = tempMap.get("m_endFileIndex");
        if (m_endFileIndex_Str == "" || m_endFileIndex_Str == null)
        {
            isInitConfig = true;
        }
        else
        {
            m_endFileIndex = Integer.parseInt(m_endFileIndex_Str);
        }
        DataAnalyseManage.showLogV("m_maxFileDataNumber = " + tempMap.get("m_maxFileDataNumber"));

        if (m_isFirst)
        {
            m_isFirst = false;
        }

        // An absent or partial config wipes the config store and the batch data, but leaves the
        // in-memory counters as loaded.
        if (isInitConfig)
        {
            deleteAllData();
        }
    }

    public void deleteAllData()
    {
        try
        {
            DiskData.deleteDiskFile(DiskFileConfigManage.CONFIG_FILENAME);
            String fileName = "";
            // Deletes from dataAnalyse0 upward while the store holds data under that name,
            // stopping at the first gap or after 1000.
            for (int i = 0; i < Constant.FULL_FILE_NUMBER; i++)
            {
                fileName = DiskFileConfigManage.DATAFILE_PREFIX + i;
                System.out.println("fileName = " + fileName);
                if (!DiskData.readBuffDataFromDisk(fileName).isEmpty())
                {
                    System.out.println("fileName have = " + fileName);
                    DiskData.deleteDiskFile(fileName);
                    continue;
                }
                else
                {
                    System.out.println("fileName no = " + fileName);
                    break;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Counts the batches from start up to end, plus the end batch if it holds records: start 2,
     * end 5 and count 30 give 4, and count 0 gives 3.
     */
    public int getFileNumber()
    {
        int number = m_endFileIndex - m_startFileIndex;
        if (m_endFileDataNumber != 0)
        {
            number++;
        }
        return number;
    }

    public void checkFileIsFull()
    {
        // Past FULL_FILE_NUMBER files, the oldest FULL_DELETE_FILE_NUMBER files are deleted and the
        // new start index is saved.
        if (getFileNumber() > Constant.FULL_FILE_NUMBER)
        {
            for (int i = 0; i < Constant.FULL_DELETE_FILE_NUMBER; i++)
            {
                DiskData.deleteDiskFile(DATAFILE_PREFIX + m_startFileIndex);
                m_startFileIndex++;
            }
            // Saved at once so the advanced start index survives the next readConfig.
            writeConfig();
        }
    }

    void initFileConfig()
    {
    }
}
