/*
 * Copies an existing local image file into the shared Pictures collection through MediaStore and
 * reports one status string through output. ImageSaver.saveImage runs it on a new thread. On
 * devices below Q, or when the app targets Q or lower, storage permissions are checked first. A
 * missing permission reports an error, requests it and returns without saving, so the caller must
 * retry once it is granted. An IOException escapes run unchecked, and no message is sent in that
 * case.
 */
package com.galvira.kt.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.galvira.kt.callback.OutputCallback;
import com.galvira.kt.util.RuntimeHelper;

/**
 * 进行保存图片入相册的任务实现
 */
public final class ImageSaveTask implements Runnable {
    public final String source;
    public final OutputCallback output;
    public final Activity activity;

    public ImageSaveTask(Activity activity, String source, OutputCallback output) {
        this.source = source;
        this.output = output;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // This default message is reported when source is missing or is a directory.
            File file = new File(source); String msg = "调用错误，未找到原始图片";
            // 源文件存在，进行保存
            if (file.exists() && file.isFile()) {
                // 判断当前系统版本与目标版本
                boolean legalPreQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
                // With a target of Q or lower, the legacy storage rules still apply even on newer
                // devices, so permissions are needed there too.
                boolean legalQ = activity.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.Q;
                // 当前版本小于Q或目标版本不高于Q时需要检查读写权限
                // 此时则判断是否具有权限，不具有才申请权限
                if (legalPreQ || legalQ) {
                    // 先判断是否已经有写入权限
                    if (RuntimeHelper.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The message is sent before the request dialog, and the early return
                        // skips the final output call.
                        output.invoke("权限错误，需要读写权限");// 申请读写权限
                        RuntimeHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                        return;
                    }
                    // 判断是否有读取权限
                    else if (RuntimeHelper.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        output.invoke("权限错误，需要读取权限");// 申请读取权限
                        RuntimeHelper.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                        return;
                    }
                }
                // 保存图片，日期信息
                SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                // The name has one-second resolution, so two saves within the same second get the
                // same display name.
                String date = format.format(new Date(System.currentTimeMillis()));
                // 获得uri的输出流
                ContentResolver cr = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                String name = "acme_" + date + ".jpg";
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Q on, MediaStore places the file by relative path and no file path is
                    // needed.
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                }
                // 不支持Q分区存储时，需要插入文件路径
                else {
                    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (pictures == null) {
                        // This is not an IOException, so it leaves run without passing through the
                        // catch below.
                        throw new NullPointerException();
                    }
                    String path = pictures.getPath() + File.separator + name;
                    File destFile = new File(path);
                    // 确保目标文件所在的目录存在
                    File parentDir = destFile.getParentFile();
                    if (parentDir != null && !parentDir.exists()) parentDir.mkdirs();
                    // Before Q, the absolute file path has to be set in DATA, and the directory is
                    // created above so that the path exists.
                    contentValues.put(MediaStore.Images.Media.DATA, path);
                }
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A failed insert leaves nothing to write to and only reports the failure.
                if (uri == null) msg = "uri获取失败，保存失败";
                else {
                    // 打开输出流；两个流在任何路径上都会关闭，包括输出流为空和读写异常
                    try (FileInputStream in = new FileInputStream(file); OutputStream out = cr.openOutputStream(uri)) {
                        // 保存成功，否则报错，保存失败
                        if (out != null) {
                            byte[] cache = new byte[4096];
                            int len;
                            // read returns -1 at end of file, which ends the copy. Only the len
                            // bytes actually read are written.
                            while ((len = in.read(cache)) >= 0) {
                                out.write(cache, 0, len);
                            }
                            msg = "保存成功";
                        } else msg = "输出流获取失败，保存失败";
                    }
                }
            }
            // Every path that finishes without a permission return or an exception ends here with
            // exactly one message.
            output.invoke(msg);
        } catch (IOException e) {
            // 读写异常不经包装直接抛出
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original IOException is
        // rethrown as is without being declared or wrapped.
        throw (T) thrown;
    }
}
