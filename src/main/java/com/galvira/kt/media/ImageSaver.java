package com.galvira.kt.media;

import android.app.Activity;

import com.galvira.kt.callback.OutputCallback;

/**
 * 提供保存图片到相册的方法，保存操作在新线程中进行
 */
public abstract class ImageSaver {
    public static final ImageSaverCompanion Companion = new ImageSaverCompanion();

    /**
     * 保存图片到相册
     *
     * @param activity 安卓的activity
     * @param source 图片资源的本地地址
     * @param output 输出回调
     */
    public static final void saveImage(Activity activity, String source, OutputCallback output) {
        // Each call starts its own thread, so the callback runs off the UI thread and concurrent
        // saves are not ordered.
        new Thread(new ImageSaveTask(activity, source, output)).start();
    }
}
