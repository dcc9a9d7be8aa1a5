/*
 * Runs once at process start. It uses the app-specific external files directory, or internal
 * storage when getExternalFilesDir returns null, creates Constants.APP_DIR there and publishes its
 * path in appSdCardPath. It then initialises ImageLoader with default settings.
 */
package com.calrarel.cnshengxian.base;

import android.app.Application;

import com.calrarel.cnshengxian.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ApplicationEx extends Application {

    /** 应用文件夹（拍照、头像等图片保存在这里） */
    public static String appSdCardPath;

    @Override
    public void onCreate() {
        super.onCreate();
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        File dir = new File(root, Constants.APP_DIR);
        dir.mkdirs();
        appSdCardPath = dir.getAbsolutePath();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
