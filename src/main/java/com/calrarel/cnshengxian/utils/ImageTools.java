/*
 * Writes bitmaps as JPEG files: one saves a given bitmap at quality 100, the other decodes an
 * image file shrunk until neither side exceeds 800 pixels and writes it back over that file at
 * quality 80.
 */
package com.calrarel.cnshengxian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    /**
     * 把 bitmap 保存为 dir/fileName 的 JPEG 文件
     */
    public static File bitmapToFile(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed; the exception is only printed.
        return file;
    }

    /**
     * 压缩 path 处的图片并写回原文件；图片不存在时返回 null
     */
    public static Bitmap compresForPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only reads the size into outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit, e.g. 3000×2000 goes 1, 2, 4 and decodes as
        // 750×500.
        while (options.outWidth / sampleSize > 800 || options.outHeight / sampleSize > 800) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
