/*
 * Gathers every chunk that 7-Zip-JBinding writes into one growing byte array, which callers read
 * from the public buffer field.
 */
package com.galvira.kt.media;

import java.util.Arrays;

import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * 7zip文件专用字节输出流
 *
 */
public final class ByteBufferOutStream implements ISequentialOutStream {
    public byte[] buffer = new byte[0];

    @Override
    public final int write(byte[] data) throws SevenZipException {
        // An empty chunk is refused with an exception instead of being recorded.
        if (data.length == 0) throw new SevenZipException("null data");
        // 将新数据追加到已有缓冲区之后
        byte[] merged = Arrays.copyOf(buffer, buffer.length + data.length);
        System.arraycopy(data, 0, merged, buffer.length, data.length);
        buffer = merged;
        // Returning the full length tells the extractor that the whole chunk was consumed.
        return data.length;
    }
}
