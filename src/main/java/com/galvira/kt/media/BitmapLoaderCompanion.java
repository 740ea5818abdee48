package com.galvira.kt.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Backs the static Companion field of BitmapLoader and holds its remote load.
 */
public final class BitmapLoaderCompanion {
    /**
     * 远程加载位图，读取失败或内容不是图片时抛出异常
     *
     * @param remote 图片的地址
     */
    static Bitmap loadRemote(String remote) throws IOException {
        try (InputStream in = new URL(remote).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; the stream is closed in either
            // case.
            if (bitmap == null) throw new IOException("Not an image: " + remote);
            return bitmap;
        }
    }
}
