/*
 * Manages a private directory under the app's files directory that holds native libraries. install
 * copies a .so file into it, and libs lists the .so files found there. load, path and uninstall
 * act only on names that libs returns, and autoLoad loads every listed library with System.load.
 * The directory is created in the constructor, and each call rescans it.
 */
package com.galvira.kt.media;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import com.galvira.kt.io.DirectoryCreationException;
import com.galvira.kt.io.FileOperationException;

/**
 * nativeLib读取器管理器
 * <p>
 *     来进行系统库的加载,只需要继承该类
 * </p>
 *
 * <p>
 *     <ul>
 *         <li>安装系统库</li>
 *         <li>查询系统库</li>
 *         <li>卸载系统库</li>
 *         <li>加载并运行系统库</li>
 *         <li>返回指定系统库路径</li>
 *     </ul>
 * </p>
 */
public abstract class NativeLibLoader {
    private final String nativeInstallPath;

    public NativeLibLoader(Activity activity) {
        // The trailing slash lets the other methods append a bare file name directly.
        nativeInstallPath = activity.getFilesDir().getAbsolutePath() + "/mbzoNativeLoader/";
        // 如果不存在指定路径，则创建该路径
        if (!new File(nativeInstallPath).exists()) {
            // The mkdirs result is ignored, and libs copes with a missing directory by returning
            // an empty list.
            new File(nativeInstallPath).mkdirs();
        }
    }
    /**
     * 自动加载nativeLoader中的所有系统库
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public final void autoLoad() {
        // The order comes from listFiles and is unspecified. A library that fails to load throws
        // UnsatisfiedLinkError, and the remaining libraries are then not loaded.
        for (String lib : libs())  System.load(nativeInstallPath + lib);
    }
    /**
     * nativeLoader安装该路径库
     *
     * @param path 安装位置
     */
    public final void install(String path) throws IOException, IllegalAccessException, InvocationTargetException {
        // Paths without the .so suffix are ignored without any error.
        if (!path.endsWith(".so")) return;
        // 将源文件复制到安装目录中，已存在的同名文件会被覆盖
        File f = new File(path), destination = new File(nativeInstallPath + f.getName());
        if (!f.exists()) throw new FileOperationException(f, null, "The source file doesn't exist.");
        if (destination.exists() && !destination.delete()) throw new FileOperationException(f, destination, "Tried to overwrite the destination, but failed to delete it.");
        if (f.isDirectory()) {
            // A directory whose name ends in .so is created as a directory, but libs skips it
            // because it lists only regular files.
            if (!destination.mkdirs()) throw new DirectoryCreationException(f, destination, "Failed to create target directory.");
        }
        else {
            File parentFile = destination.getParentFile();
            if (parentFile != null) parentFile.mkdirs();
            try (InputStream in = new FileInputStream(f); OutputStream target = new FileOutputStream(destination)) {
                byte[] cache = new byte[8192];
                int len;
                while ((len = in.read(cache)) >= 0) {
                    target.write(cache, 0, len);
                }
            }
        }
    }
    /**
     * nativeLoader查询已安装的库
     *
     * @return 返回列表
     */
    public final List<String> libs() {
        // 遍历管理库列表，获得可用库
        ArrayList<String> list = new ArrayList<>();
        File[] files = new File(nativeInstallPath).listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) return list;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".so")) {
                list.add(file.getName());
            }
        }
        return list;
    }
    /**
     * nativeLoader加载安装过的库
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public final void load(String name) {
        // name must be the bare file name as returned by libs, for example "libfoo.so". Names that
        // are not installed are ignored.
        if (libs().contains(name)) System.load(nativeInstallPath + name);
    }
    /**
     * nativeLoader返回指定库路径
     */
    public final String path(String name) {
        // An empty string signals that the library is not installed.
        return libs().contains(name) ? nativeInstallPath + name : "";
    }
    /**
     * nativeLoader移除当前项目的指定库
     */
    public final void uninstall(String name) {
        // The result of delete is ignored, so a failed removal is silent and the file stays
        // listed.
        if (libs().contains(name)) new File(nativeInstallPath + name).delete();
    }
}
