/*
 * Compresses a byte array in one pass with the zlib Deflater at its default level, drains the
 * output in 1 KB chunks into a buffer sized to the input, and returns the compressed bytes.
 */
package com.mitanix.sdk.dataAnalyse.netWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class ZipUtil {
   public static byte[] compress(byte[] bytes) {
       Deflater compressor = new Deflater();
       compressor.reset();
       compressor.setInput(bytes);
       compressor.finish();
       ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
       try {
           byte[] buf = new byte[1024];
           while (!compressor.finished()) {
               int i = compressor.deflate(buf);
               bos.write(buf, 0, i);
           }
           // If deflating or writing throws, this assignment is skipped and the caller gets its
           // own input array back.
           bytes = bos.toByteArray();
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           try {
               bos.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
       compressor.end();


       return bytes;

   }
}
