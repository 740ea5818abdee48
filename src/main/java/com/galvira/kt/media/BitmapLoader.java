/*
 * Loads a bitmap through BitmapLoaderCompanion.loadRemote and, if that call throws any exception,
 * decodes the local file instead. For the local file it first reads only the image size, then
 * picks a power-of-two sample size from the screen width so that large images are decoded at
 * reduced resolution.
 */
package com.galvira.kt.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 提供位图实例，当远程加载失败则加载本地缓存图片
 */
public abstract class BitmapLoader {
    public static final BitmapLoaderCompanion Companion = new BitmapLoaderCompanion();

    /**
     * 加载位图
     *
     * @param activity 安卓的activity
     * @param remote 要远程加载的图片
     * @param local 所对应缓存到本地的图片
     */
    public static final Bitmap getHttpOrFileBitmap(Activity activity, String remote, String local) {
        Bitmap result;
        try {
            result = BitmapLoaderCompanion.loadRemote(remote);
        }
        catch (Exception ignore) {
            int widthPixel = activity.getResources().getDisplayMetrics().widthPixels;
            File file = new File(local);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in here and no pixels are allocated, so the
            // size check costs almost nothing.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int inSampleSize = 1;
            // Height may be up to four screen widths before it triggers scaling, so tall strips
            // are kept at full size.
            if (options.outHeight > widthPixel * 4 || options.outWidth > widthPixel){
                // 应用动态缩放参数
                double ratio = widthPixel / (double) Math.max(options.outHeight, options.outWidth);
                // The result is log base 0.5 of the ratio, rounded. With a 1080 px screen and a
                // 4320 px long side, the ratio is 0.25, the exponent is 2 and inSampleSize becomes
                // 4. With a 1500 px side, the exponent is round(0.47) = 0 and the size stays 1.
                int nearest2exponent = (int) Math.round(Math.log(ratio) / Math.log(0.5));
                inSampleSize = (int) Math.pow(2.0f, nearest2exponent);
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;
            // decodeFile returns null when the file is missing or cannot be decoded, so callers
            // may receive null.
            result = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
        }
        return  result;
    }
}
