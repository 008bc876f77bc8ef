/*
 * Fixed integer codes for success, failure, screen size and button visibility; no constant uses 2.
 */
package com.mitanix.best.VideoLibrary;

public class VideoErrorCode {
    public static final int Success = 0;
    public static final int Failed = 1;
    public static final int ScreenMax = 3;
    public static final int ScreenMini = 4;
    public static final int ButtonVisible = 5;
    public static final int ButtonInvisible = 6;
}
