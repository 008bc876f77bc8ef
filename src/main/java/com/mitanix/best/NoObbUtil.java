/*
 * Checks for a missing expansion file's follow-up: it fetches a channel configuration over HTTP
 * and shows a dialog that lets the player either quit or open a download address taken from that
 * configuration. initAllConfigUrl builds a GET query from platform parameters, reads the reply
 * body and passes it to parseRetData, which stores the cdn_url value in a field. The dialog's
 * click handler later reads that same field. The request does blocking network I/O on the calling
 * thread, so UnityPlayProxy starts it on a separate thread. The dialog is built on the first
 * showDialog call and reused after that.
 */
package com.mitanix.best;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.comon.utils.ToastUtils;
import com.mitanix.sdk.dataAnalyse.BaseDataTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NoObbUtil {

    /**
     * Created on the first showDialog call and reused afterwards, so the close listener is
     * attached only once.
     */
    private NoObbTipDialog dialog;

    /**
     * Stays null until parseRetData finds a non-empty cdn_url; it is written by the fetch and read
     * in the dialog's click handler.
     */
    private String cdn_url;
    private String logTag="NoObbTipDialog";
    private Activity mActivity;

    public NoObbUtil(Activity activity) {
        this.mActivity = activity;
    }


    //获取渠道的相关初始化参数
    public void initAllConfigUrl() {
        HttpURLConnection conn = null;
        try {
            // The base address is the platform parameter stored under "configUrl"; the query below
            // is appended after a "?".
            String configUrl = PlatFormUtils.getValueByName(mActivity,ParamsConfig.CONFIGURL);
            String versionName = APKVersionUtils.getVerName(mActivity);
            String packageName = APKVersionUtils.getPackageName(mActivity);
            // BaseDataTools is initialised before the query is built because getUUID is read from
            // it further down.
            BaseDataTools.init(mActivity);

            // Example: base B, version 1.2 and package a.b give
            // "B?bin_ver=1.2&bin_name=a.b&os=android&channel=C&uuid=U&appkey=K".
            StringBuilder sb = new StringBuilder(configUrl);
            sb.append("?");
            sb.append("bin_ver="); //版本号
            sb.append(versionName);
            sb.append("&");
            sb.append("bin_name="); //包名
            sb.append(packageName);
            sb.append("&");
            sb.append("os="); //android or iOS
            sb.append("android");
            sb.append("&");
            sb.append("channel"); //渠道号
            sb.append("=");
            sb.append(PlatFormUtils.getValueByName(mActivity,ParamsConfig.CHANNELID));
            sb.append("&");
            sb.append("uuid");
            sb.append("="); //uuid
            sb.append(BaseDataTools.getUUID());
            sb.append("&");
            sb.append("appkey");
            sb.append("="); //appkey
            sb.append(PlatFormUtils.getValueByName(mActivity,ParamsConfig.APPKEY));
            Log.d(logTag,"initAllConfigUrl  url >>"+sb.toString());
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // The limit of 5 * 1000 = 5000 ms applies to opening the connection.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");

            BufferedReader reader = null;
            // Only a 200 reply is read and parsed; any other status leaves cdn_url as it was and
            // the method returns quietly.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line="";
                // readLine drops line breaks, so the lines are joined without separators, which
                // JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                Log.d(logTag,"NoObbTipDialog initAllConfigUrl"+ stringBuffer.toString());
                parseRetData(stringBuffer.toString());
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, such as a bad address, a network error or a timeout, is only printed,
            // so cdn_url keeps its previous value.
            e.printStackTrace();
        } finally {
            // The disconnect runs on every path, including exceptions and non-200 replies.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The reply must nest the keys "data", then "config", then "cdn_url". Each level is read with
     * getString and parsed again as its own JSON object.
     */
    private void parseRetData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String       dataStr    = jsonObject.getString(ParamsConfig.DATA);
            JSONObject   dataJson   = new JSONObject(dataStr);
            String       configStr  = dataJson.getString(ParamsConfig.CONFIG);
            JSONObject configJson = new JSONObject(configStr);

            Log.d(logTag,"NoObbTipDialog initAllConfigUrl"+configJson.toString());

            // A missing key throws and is caught below, and an empty value is skipped, so cdn_url
            // is only ever replaced by a non-empty string.
            if (configJson.getString(ParamsConfig.CDNURL)!=null&&!TextUtils.isEmpty(configJson.getString(ParamsConfig.CDNURL))){
                cdn_url=configJson.getString(ParamsConfig.CDNURL);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showDialog(){
        if (dialog==null){
            // The dialog style is looked up by name at runtime; getIdentifier returns 0 when no
            // such style resource exists.
            int id = mActivity.getResources().getIdentifier("no_obb_tip_dialog", "style", mActivity.getPackageName());
            dialog=new NoObbTipDialog(mActivity, id, true, new NoObbTipDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, int confirm) {
                    // Choice 1 is the leave-game button and ends the process.
                    if (confirm==1){
                        System.exit(0);
                        mActivity.finish();
                        Log.d(logTag,"showDialog 点击了离开游戏按钮。");
                    } else if (confirm==2){
                        Log.d(logTag,"showDialog cdn_url="+cdn_url);
                        if (!TextUtils.isEmpty(cdn_url)&&cdn_url!=null){
                            Log.d(logTag,"showDialog cdn_url="+cdn_url);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(cdn_url);
                            intent.setData(contentUrl);
                            mActivity.startActivity(intent);
                        }else {
                            ToastUtils.showShortToast(mActivity,"Vui lòng liên hệ CSKH");
                        }
                    }
                }
            });
        }
        dialog.show();
    }
}
