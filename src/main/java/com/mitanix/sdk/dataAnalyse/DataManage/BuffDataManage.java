/*
 * Queues analytics records in memory as JSON strings and releases them in batches that fit the
 * space left in the current data file, whose record count is kept by DiskFileConfigManage.
 * insertData appends a record. getBuffData takes up to that space from the front, stamps each
 * record with a fresh UUID and rebuilds it as a newline-terminated {"type":...,"data":{...}} line.
 * deleteBuffData then drops exactly those entries and adds their number to the file's count, so it
 * must follow getBuffData.
 */
package com.mitanix.sdk.dataAnalyse.DataManage;

import android.app.Activity;

import com.mitanix.sdk.dataAnalyse.BaseDataTools;
import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BuffDataManage
{

    private static BuffDataManage instance;

    Vector<String> m_buffData = new Vector<>();

    int onceSize = 0;

    public static Activity activity;

    /**
     * Each call replaces the shared activity used by this class's DiskFileConfigManage lookups,
     * even when the instance already exists.
     */
    public static BuffDataManage getInstance(Activity act)
    {
        activity = act;
        if (instance == null)
        {
            instance = new BuffDataManage();
        }
        return instance;
    }

    public String getBuffData()
    {
        // Space left in the current data file: with MAX_DATA_NUMBER 100 and 70 records already
        // there, room is 30, so a buffer of 45 yields a batch of 30.
        int room = DiskFileConfigManage.MAX_DATA_NUMBER - DiskFileConfigManage.getInstance(activity).m_endFileDataNumber;
        if (m_buffData.size() <= room)
        {
            onceSize = m_buffData.size();
        }
        else
        {
            onceSize = room;
        }
        DataAnalyseManage.showLogV("onceSize = " + onceSize);

        String buffData = "";
        // onceSize is kept so that deleteBuffData removes exactly the entries consumed here.
        for (int i = 0; i < onceSize; i++)
        {
            try
            {
                // A record that fails to parse, or lacks one of the copied fields, is skipped but
                // still adds its newline, leaving a blank line in the batch.
                JSONObject jsonObj = new JSONObject(m_buffData.get(i));
                String tempType = jsonObj.getString("type");
                String tempDataJson = jsonObj.getString("data");
                JSONObject record = new JSONObject(tempDataJson);
                // The UUID is made at read time, so the same entry read twice before deletion gets
                // two different UUIDs.
                record.put(Constant.data_UUID[0], BaseDataTools.getUUID());
                buffData += getJsonFromMap(record, tempType);
                DataAnalyseManage.showLogV("JSONObject->>>>>>>" + record.toString());
                DataAnalyseManage.showLogV("JSONDATA->>>>>>>" + buffData);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            buffData += "\n";
        }
        return buffData;
    }

    /**
     * Keeps only these eleven fields, keyed by the first element of each Constant array. Any other
     * field is dropped, and a missing one throws JSONException to the caller's catch.
     */
    private String getJsonFromMap(JSONObject jsonObject, String tempType) throws JSONException
    {
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put(Constant.data_channel[0], jsonObject.getString(Constant.data_channel[0]));
        tempMap.put(Constant.data_gameVer[0], jsonObject.getString(Constant.data_gameVer[0]));
        tempMap.put(Constant.data_os[0], jsonObject.getString(Constant.data_os[0]));
        tempMap.put(Constant.data_osVer[0], jsonObject.getString(Constant.data_osVer[0]));
        tempMap.put(Constant.data_device[0], jsonObject.getString(Constant.data_device[0]));
        tempMap.put(Constant.data_resolution[0], jsonObject.getString(Constant.data_resolution[0]));
        tempMap.put(Constant.data_time[0], jsonObject.getString(Constant.data_time[0]));
        tempMap.put(Constant.data_nettype[0], jsonObject.getString(Constant.data_nettype[0]));
        tempMap.put(Constant.data_point[0], jsonObject.getString(Constant.data_point[0]));
        tempMap.put(Constant.data_patchVer[0], jsonObject.getString(Constant.data_patchVer[0]));
        tempMap.put(Constant.data_UUID[0], jsonObject.getString(Constant.data_UUID[0]));

        return getStringParamsByMap(tempMap, tempType);
    }


    /**
     * Field order follows the map's iteration order, which for the HashMap built in getJsonFromMap
     * is unspecified.
     */
    public String getStringParamsByMap(Map<String, String> map, String tempType)
    {
        if (map == null)
        {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> e : map.entrySet())
        {

            // A value under the data_data key is written raw and must already be JSON text; every
            // other value is escaped and quoted by JSONObject.quote.
            if (e.getKey().equals(Constant.data_data[0]))
            {
                sb.append("\"" + e.getKey() + "\":" + e.getValue());
            }
            else
            {
                sb.append("\"" + e.getKey() + "\":" + JSONObject.quote(e.getValue()));
            }
            sb.append(",");
        }

        String s = sb.toString();


        // Dropping the last character removes the trailing comma, so the map needs at least one
        // entry. tempType is inserted without escaping.
        s = "{\"type\":\"" + tempType + "\",\"data\":{" + s.substring(0, s.length() - 1) + "}}";

        return s;
    }

    /**
     * Counts insertData calls since the last clearBufferCount; deleteBuffData does not lower it.
     */
    volatile long bufferCount = 0;

    public long getBufferCount()
    {
        return bufferCount;
    }

    public void clearBufferCount()
    {
        bufferCount = 0;
    }

    public int getMemorySize()
    {
        return m_buffData.size();
    }

    public boolean isHaveData()
    {
        if (m_buffData.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void insertData(String str)
    {
        m_buffData.add(str);
        bufferCount++;
    }

    public void deleteBuffData()
    {
        // Removing from the highest index down keeps lower indexes in place, so exactly the first
        // onceSize entries go.
        for (int i = onceSize - 1; i >= 0; i--)
        {
            m_buffData.remove(i);
        }
        DataAnalyseManage.showLogV("onceSize = " + onceSize);
        DiskFileConfigManage.getInstance(activity).m_endFileDataNumber += onceSize;
        // Only an exact hit on MAX_DATA_NUMBER resets the count: 70 plus a batch of 30 reaches 100
        // and wraps to 0.
        if (DiskFileConfigManage.getInstance(activity).m_endFileDataNumber == DiskFileConfigManage.MAX_DATA_NUMBER)
        {
            DiskFileConfigManage.getInstance(activity).m_endFileDataNumber = 0;
        }
    }

    public int getBuffWriteFileNumber()
    {
        int beginNumber = DiskFileConfigManage.getInstance(activity).m_endFileDataNumber;
        if (DiskFileConfigManage.getInstance(activity).isEndFileFull())
        {
            beginNumber = 0;
        }
        // Ceiling of (starting count + buffered) / MAX_DATA_NUMBER: 70 + 45 = 115 gives 1.15,
        // rounded up to 2 files, while 200 gives exactly 2. A full end file counts as starting
        // from 0.
        float files = (beginNumber + m_buffData.size()) / (float) DiskFileConfigManage.MAX_DATA_NUMBER;
        int count = (int) files;
        if (files > count)
        {
            count++;
        }
        return count;
    }
}
