/*
 * Builds record strings from the key/value pairs held in Constant's two-element arrays, index 0
 * being the key and index 1 the value. Each builder fills an insertion-ordered LinkedHashMap and
 * passes it, with a label, to HttpUtil.getStringParamsByMap. getCommonData supplies the shared
 * fields and re-stamps the client time; the login, fee and custom builders extend it, while device
 * data is built separately. Several methods write their arguments into Constant, so the values
 * outlive the call and are shared with DataAnalyseManage.
 */
package com.mitanix.sdk.dataAnalyse;

import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GatherDataManage {


    /**
     * The first-start field is added only while DiskFileConfigManage.m_isFirst is set, and the
     * flag is cleared here, so only one login record carries it.
     */
    public static String getLoginData() {

        Map<String, String> params = getCommonData();

        params.put(Constant.data_action[0], Constant.ACTION_LOGIN);

        // 首次启动
        if (DiskFileConfigManage.m_isFirst) {
            DiskFileConfigManage.m_isFirst = false;
            params.put(Constant.data_first_start[0], Constant.data_first_start[1]);
        }

        return HttpUtil.getStringParamsByMap(params, "type");

    }


    /**
     * Refreshes data_time on every call, so each record gets the current client time. It returns a
     * new map each time, and the fields keep their insertion order, channel first and time last,
     * which callers can extend.
     */
    public static Map<String, String> getCommonData() {
        Constant.data_time[1] = BaseDataTools.getClientTime();


        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(Constant.data_channel[0], Constant.data_channel[1]);
        params.put(Constant.data_gameVer[0], Constant.data_gameVer[1]);
        params.put(Constant.data_os[0], Constant.data_os[1]);
        params.put(Constant.data_osVer[0], Constant.data_osVer[1]);
        params.put(Constant.data_device[0], Constant.data_device[1]);
        params.put(Constant.data_resolution[0], Constant.data_resolution[1]);
        params.put(Constant.data_time[0], Constant.data_time[1]);

        return params;
    }


    /**
     * 支付数据
     */
    public static String getFeeData(String pointid, String price, String result, String returnCode, String payMethod) {

        // The fee details are serialised first and stored in data_data, then placed as one nested
        // string value inside the outer record.
        Constant.data_data[1] = getFeeDepthData(pointid, price, result, returnCode, payMethod);

        Map<String, String> params = getCommonData();

        params.put(Constant.data_action[0], Constant.ACTION_PAY);
        params.put(Constant.data_data[0], Constant.data_data[1]);

        return HttpUtil.getStringParamsByMap(params, "type");

    }


    /**
     * 支付数据
     */
    public static String getFeeDepthData(String pointid, String price, String result, String returnCode, String payMethod) {

        // The arguments are written into Constant, so the last payment's values stay there after
        // the call.
        Constant.data_pointid[1] = pointid;
        Constant.data_price[1] = price;
        Constant.data_result[1] = result;
        Constant.data_returnCode[1] = returnCode;
        Constant.data_payMethod[1] = payMethod;

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(Constant.data_pointid[0], Constant.data_pointid[1]);
        params.put(Constant.data_price[0], Constant.data_price[1]);
        params.put(Constant.data_result[0], Constant.data_result[1]);
        params.put(Constant.data_returnCode[0], Constant.data_returnCode[1]);
        params.put(Constant.data_payMethod[0], Constant.data_payMethod[1]);

        return HttpUtil.getStringParamsByMap(params, "type");
    }


    /**
     * A separate record with the "device" label. Most of its values come from setDataValue, and
     * the time is re-stamped on each call.
     */
    public static String getDeviceData() {

        Constant.data_time[1] = BaseDataTools.getClientTime();


        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(Constant.data_rom[0], Constant.data_rom[1]);
        params.put(Constant.data_brand[0], Constant.data_brand[1]);
        params.put(Constant.data_device[0], Constant.data_device[1]);
        params.put(Constant.data_cpu[0], Constant.data_cpu[1]);
        params.put(Constant.data_frequency[0], Constant.data_frequency[1]);
        params.put(Constant.data_framework[0], Constant.data_framework[1]);
        params.put(Constant.data_ram[0], Constant.data_ram[1]);

        params.put(Constant.data_UUID[0], Constant.data_UUID[1]);
        params.put(Constant.data_osVer[0], Constant.data_osVer[1]);
        params.put(Constant.data_cpu_core[0], Constant.data_cpu_core[1]);
        params.put(Constant.data_resolution[0], Constant.data_resolution[1]);
        params.put(Constant.data_time[0], Constant.data_time[1]);
        params.put(Constant.data_gpu[0], Constant.data_gpu[1]);


        return HttpUtil.getStringParamsByMap(params, "device");
    }


    /**
     * 自定义数据
     *
     * @param customData
     */
    public static String getCustomData(String customData) {
        // If parsing fails before type is read, clientType stays "" and the record is serialised
        // with an empty label.
        String clientType = "";
        String clientPoint = "";
        String clientPatchVer = "";


        Map<String, String> params = getCommonData();
        // Network type is read fresh for each custom record.
        params.put(Constant.data_nettype[0], BaseDataTools.getNetworkType());

        try {
            // The JSON must hold point, patchVer and type; getString throws on the first
            // missing key, so e.g. a missing patchVer keeps point, drops patchVer, and passes ""
            // as the last argument.
            JSONObject obj = new JSONObject(customData);

            clientPoint = obj.getString(Constant.data_point[0]);
            params.put(Constant.data_point[0], clientPoint);

            clientPatchVer = obj.getString(Constant.data_patchVer[0]);
            params.put(Constant.data_patchVer[0], clientPatchVer);

            clientType = obj.getString(Constant.data_Client_type[0]);

        } catch (JSONException e) {
            e.printStackTrace();
            clientType = "";
        }


        // The label is the type supplied by the client, not a fixed one.
        return HttpUtil.getStringParamsByMap(params, clientType);
    }


    public static String getCustomDepthData(String clientPoint, Map<String, String> customData) {


        // Modifies the caller's map in place, putting clientPoint under the data_type key.
        customData.put(Constant.data_type[0], clientPoint);

        // Serialised with the fixed label "type", like the login and fee records.
        return HttpUtil.getStringParamsByMap(customData, "type");
    }


}
