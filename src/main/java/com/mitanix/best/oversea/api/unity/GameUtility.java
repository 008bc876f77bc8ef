/*
 * Gives the game device services bound to one activity: system and storage sizes, restart, saving
 * a picture into the gallery, toasts, clipboard copy, the photo album, avatar choice, memory usage
 * and notch details. Results go back as plain numbers or JSON strings. Album, avatar and memory
 * calls go through the photo helper, which the constructor installs with this activity and message
 * handle. Work that touches the UI is posted to the activity's UI thread.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.mitanix.best.oversea.api.unity.photo.XLAndroidUtility;
import com.mitanix.screenadapter.ScreenAdaptation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtility {

    private SendMsgUnity msgHandle;
    private Activity currentActivity;
    private boolean isNotchScreen;  //是否有异形屏

    public GameUtility(Activity activity, SendMsgUnity msgHandle) {
        currentActivity = activity;
        this.msgHandle = msgHandle;
        //初始化XLAndroidUtility
        XLAndroidUtility.install(currentActivity);
        XLAndroidUtility.setSendMsgUnity(msgHandle);
    }

    public String _getDeviceInfo() {
        if (currentActivity != null) {
            SystemInfomation info = new SystemInfomation(currentActivity.getApplicationContext());
            return info.getJSonString();
        }
        // Without an activity there is no context for SystemInfomation, so the caller gets null.
        return null;
    }

    /**
     * 获取系统分区的总存储空间，单位Byte
     */
    public long _getSystemAvailSize() {
        String rootPath = Environment.getRootDirectory().getPath();
        StatFs sf = new StatFs(rootPath);
        // 获取单个数据块的大小(Byte)
        long blockSizeL = sf.getBlockSizeLong();
        // 获取所有数据块数
        long blockCountL = sf.getBlockCountLong();
        // Uses the total block count, not the free count, so the result is the partition's full
        // size; e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        return (blockCountL * blockSizeL);
    }

    /**
     * 获取SD卡的空闲空间大小，单位Byte，未挂载时返回0
     */
    public long _getSDCardAvailSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 取得sdcard文件路径
            File file = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(file.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSizeLong();
            // 空闲的数据块的数量
             long availableBlocks = sf.getAvailableBlocksLong();
            // Counts only blocks available to the app, e.g. 250,000 free blocks of 4096 bytes give
            // 1,024,000,000 bytes.
            return blockSize * availableBlocks;
        }
        return 0;
    }

    /**
     * Starts the app's launch activity with CLEAR_TOP from a background thread and then kills this
     * process, while the calling thread finishes the current activity right away.
     */
    public void _restartApp() {
        new Thread(){
            @Override
            public void run() {
                //关闭游戏重启
                Intent i = currentActivity.getBaseContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(
                                currentActivity.getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentActivity.startActivity(i);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        currentActivity.finish();

    }

    public void _savePhoto(final String fileName){
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the UI thread and any exception, such as a bad path, is only
                // printed. Only the last path segment is kept as the gallery name, so
                // /a/b/shot.png is saved as shot.png.
                try {
                    File file = new File(fileName);
                    Bitmap photo = BitmapFactory.decodeFile(fileName);
                    saveImageToGallery(currentActivity, photo, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //保存图片到本地相册
    private void saveImageToGallery(Activity context, Bitmap bmp, String fileName) {
        // 首先判断图片是否读取失败，为空的话直接返回，不进行任何操作
        if (bmp == null) {
            Toast.makeText(context.getApplicationContext()," 照片读取失败 ",Toast.LENGTH_SHORT).show();
            return;
        }

        // When external storage is mounted the PNG is written to DCIM/Camera under the given name,
        // overwriting a file of that name; when storage is removed the bitmap goes to the
        // MediaStore instead; in any other state nothing is saved.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 首先保存图片
            String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
            File appDir = new File(storePath, fileName);
            appDir.getParentFile().mkdirs();
            try {
                FileOutputStream fos = new FileOutputStream(appDir);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                // A failed write is only printed; the scan broadcast below is still sent.
                e.printStackTrace();
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(appDir)));
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
            // Here the scan request names the storage root rather than the inserted image.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    public void _showToast(final String content) {
        if (currentActivity != null) {
            // Toasts must be shown from the UI thread, so this can be called from any thread; with
            // no activity the message is dropped.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(currentActivity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    public void _doCopy(String content) {
        // Null and empty text both count as failure and leave the clipboard unchanged.
        if(content == null || content.isEmpty()){
            _showToast("复制失败!");
        }else{
            ClipboardManager clipboard = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            clipboard.setPrimaryClip(clip);
            _showToast("复制成功!");
        }
    }

    /**
     * 弹出相册
     */
    public void _showPhoneAlbum() {
        XLAndroidUtility.getInstance().ShowPhoneAlbum();
    }


    public void _selectAvatar(int gender) {
        XLAndroidUtility.getInstance().SelectAvatar(gender);
    }

    public String _getMemoryInfo() {
        JSONObject json = new JSONObject();
        int mem = (int) XLAndroidUtility.getInstance().getMemoryInfo();
        // The percentage divides first and scales by 100 afterwards, then truncates to int.
        int ratio = (int) (mem / XLAndroidUtility.getInstance().getTotalMemory() * 100.0);
        // Stays null if building the JSON fails, so the caller must accept a null result.
        String jsonStr = null;
        try {
            json.put("memoryInfo", mem);
            json.put("memoryRatio", ratio);
            jsonStr = json.toString();
            Log.d(XLAndroidUtility.LOG_TAG, "_getMemoryInfo >> " + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * @return isNotchScreen&statusBarHeight
     * isNotchScreen: true表示有 false表示没有
     */
    private static final String GET_NOTCH_INFO = "GET_NOTCH_INFO";
    public String _getNotchInfo() {
        Log.i("PhotoUtility","getNotchInfo");

        isNotchScreen = ScreenAdaptation.StartScreenAdapation(currentActivity);
        int statusBarHeight = ScreenAdaptation.getStatusBarHeight(currentActivity);

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full physical display including system bars, so the width is
        // the true screen width.
        currentActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The status bar height is multiplied by 10000 and divided by this width in int arithmetic
        // before becoming a float, so 72 px on a 1080 px screen gives 666, not 666.67.
        int currentPhoneWidth = metrics.widthPixels;

        //状态栏高度按屏幕宽度换算，*10000后上传
        float scaledStatusBarHeight = statusBarHeight*10000/currentPhoneWidth;
        String phoneModel = ScreenAdaptation.GetModel();

        Log.d("PhotoUtility", "tw_phoneModel="+ phoneModel);
        Log.d("PhotoUtility", "tw_isNotchScreen="+isNotchScreen);
        Log.d("PhotoUtility", "tw_状态栏高度*10000上传="+scaledStatusBarHeight);
        Log.d("PhotoUtility", "tw_currentPhoneWidth="+currentPhoneWidth);

        // The result nests all four values under the GET_NOTCH_INFO key, so the caller reads one
        // object from inside another.
        JSONObject notchJson = new JSONObject();
        JSONObject notchInfo = new JSONObject();
        try {
            notchInfo.put("isNotchScreen",isNotchScreen);
            notchInfo.put("statusBarHeight",scaledStatusBarHeight);
            notchInfo.put("currentPhoneWidth",currentPhoneWidth);
            notchInfo.put("phoneModel",phoneModel);
            notchJson.put(GET_NOTCH_INFO,notchInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("PhotoUtility", "tw_刘海屏Json="+notchJson.toString());
        return notchJson.toString();
    }
}
