/*
 * Checks that ByteBufferOutStream appends each written chunk to its buffer in order, giving 1, 2,
 * 3 after writing {1, 2} and then {3}, and that writing an empty array throws SevenZipException.
 */
package com.galvira.kt.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import net.sf.sevenzipjbinding.SevenZipException;

import org.junit.Test;

public final class ByteBufferOutStreamTest {
    @Test
    public void collectsChunksInOrder() throws Exception {
        ByteBufferOutStream stream = new ByteBufferOutStream();
        stream.write(new byte[]{1, 2});
        stream.write(new byte[]{3});
        assertArrayEquals(new byte[]{1, 2, 3}, stream.buffer);
        assertThrows(SevenZipException.class, () -> stream.write(new byte[0]));
    }
}
