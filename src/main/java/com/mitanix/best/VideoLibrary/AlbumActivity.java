package com.mitanix.best.VideoLibrary;

/**
 * The photo album of the video library: the same pick, answered to the game object that
 * VideoSystem._init named.
 */
public class AlbumActivity extends com.mitanix.best.oversea.api.unity.photo.AlbumActivity {

    @Override
    protected void sendToUnity(int code, String data) {
        VideoSystem.CallUnity(VideoSystem.ToJson(VideoFunctionConstant.OnImageUrl, code, data));
    }
}
