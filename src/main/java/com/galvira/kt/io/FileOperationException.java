/*
 * An IOException whose message is the file, then " -> " and the second file when one is given,
 * then ": " and the reason.
 */
package com.galvira.kt.io;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作失败时抛出的异常，消息中包含文件、另一个文件（如果有）和原因
 */
public class FileOperationException extends IOException {
    public FileOperationException(File file, File other, String reason) {
        super(file + (other != null ? " -> " + other : "") + ": " + reason);
    }
}
