/*
 * Reads a whole asset into a String, logging and returning "" on IOException.
 */
package com.game.sdk.comon.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtils {
    /** The UTF-8 text of an asset, or "" when it is missing or unreadable. */
    public static String getStringFromAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, and the loop stops on any non-positive count. A
            // 10000-byte asset takes three reads: 4096, 4096 and 1808.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoding once after all bytes are gathered keeps a multi-byte UTF-8 character whole
            // even when it straddles two buffer reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.d("StringUtils", "no asset " + name);
            return "";
        }
    }
}
