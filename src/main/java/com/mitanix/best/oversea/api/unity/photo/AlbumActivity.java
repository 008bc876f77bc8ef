package com.mitanix.best.oversea.api.unity.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.mitanix.best.VideoLibrary.VideoFunctionConstant;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the phone's picker for one image, copies the picked image into the app's files and sends
 * its path to Unity as OnImageUrl (ErrorCode 0). A cancel or a failed copy sends ErrorCode 1.
 */
public class AlbumActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity is still waiting for the picker it already opened.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyImage(data.getData());
        }
        if (path == null) {
            sendToUnity(1, "");
        } else {
            sendToUnity(0, resultData(path));
        }
        finish();
    }

    /** Sends OnImageUrl to the GameBridge's game object. */
    protected void sendToUnity(int code, String data) {
        SendMsgUnity msgHandle = GameBridge.getSendMsgUnity();
        msgHandle.CallUnity(msgHandle.ToJson(VideoFunctionConstant.OnImageUrl, code, data));
    }

    protected String resultData(String path) {
        return path;
    }

    /**
     * Copies the image into files/album; returns its path, or null when it cannot be read.
     */
    private String copyImage(Uri uri) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getFilesDir(), "album");
        dir.mkdirs();
        File file = new File(dir, "img_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(XLAndroidUtility.LOG_TAG, "copy image failed: " + e);
            file.delete();
            return null;
        }
    }
}
