/*
 * Writes image or raw bytes to a file. A Bitmap is JPEG-compressed first and then handed to the
 * byte-array overload, which returns the file's path, or an empty string on failure.
 */
package com.calrarel.cnshengxian.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * @param filePath:文件存储路径
     * @param fileName：文件名称
     * @param bm：要存储的bitmap
     * @return 返回文件的中全路径 File.Path
     */
    public static String saveFile(String filePath, String fileName,
                                  Bitmap bm) {
        byte[] bytes = bitmapToBytes(bm);
        return saveFile(filePath, fileName, bytes);

    }

    /**
     * 将bitmap转成bytes数组
     *
     * @param bm：要转为bytes的bitmap
     * @return：返回bitmap的bytes[]
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, but the output is still lossy and any alpha
        // channel is dropped.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * @param filePath：文件存储路径
     * @param fileName：文件名称
     * @param bytes：要存储的bytes[]
     * @return 返回文件的中全路径 File.Path
     */
    public static String saveFile(String filePath, String fileName, byte[] bytes) {
        String fileFullName = "";
        FileOutputStream fos = null;
        try {
            //构建一个文件对象，如果路径不存在也不会报错,file就是你创建的文件
            File file = new File(filePath, fileName);
            // The path is captured before writing, so it has to be reset on any later failure for
            // the empty-string result to mean failure.
            fileFullName = file.getPath();

            //流对象用来写的
            fos = new FileOutputStream(file);
            fos.write(bytes);

        } catch (Exception e) {
            fileFullName = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close also empties the returned path, so callers only get a path
                    // when both the write and the close succeeded.
                    fileFullName = "";
                }
            }
        }
        return fileFullName;
    }

}
