/*
 * Signals that a directory could not be created, reusing the file, second file and reason message
 * built by FileOperationException.
 */
package com.galvira.kt.io;

import java.io.File;

/**
 * 目录无法创建时抛出的异常
 */
public final class DirectoryCreationException extends FileOperationException {
    public DirectoryCreationException(File file, File other, String reason) {
        super(file, other, reason);
    }
}
