/*
 * Event names for video callbacks. Each value equals its constant's own name, so a receiver can
 * match the text directly, for example in the FunctionName field that VideoSystem.ToJson writes.
 */
package com.mitanix.best.VideoLibrary;

public class VideoFunctionConstant {
    public static final String OnShowPlaybackVideo = "OnShowPlaybackVideo";
    public static final String OnClosePlaybackVideo = "OnClosePlaybackVideo";
    public static final String OnButtonShowState = "OnButtonShowState";
    public static final String OnVideoSizeChange = "OnVideoSizeChange";
    public static final String OnInfoListener = "OnInfoListener";
    public static final String OnErrorListener = "OnErrorListener";
    public static final String OnCompletionListener = "OnCompletionListener";
    public static final String OnImageUrl = "OnImageUrl";
}
