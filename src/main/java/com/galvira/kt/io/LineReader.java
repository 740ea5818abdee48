/*
 * Exposes a BufferedReader as a LineIterable: hasNext reads one line ahead and next hands it out,
 * until readLine returns null. Every iterator shares the one reader, so lines taken by one
 * iterator are gone for the others, and read failures surface as UncheckedIOException.
 */
package com.galvira.kt.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import com.galvira.kt.sequence.LineIterable;

/**
 * 按行读取字符流，读到流的末尾结束
 */
public final class LineReader implements LineIterable {
    private final BufferedReader reader;

    public LineReader(BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public final Iterator<String> iterator() {
        return new Iterator<String>() {
            // 预读的下一行，为null时需要重新读取
            private String next;
            // Set once readLine returns null, so later hasNext calls stop reading and keep
            // answering false.
            private boolean done;

            @Override
            public boolean hasNext() {
                if (next == null && !done) {
                    try {
                        next = reader.readLine();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    done = next == null;
                }
                return !done;
            }

            @Override
            public String next() {
                if (!hasNext()) throw new NoSuchElementException();
                String line = next;
                // Clearing the held line makes the following hasNext read a fresh one instead of
                // returning the same line again.
                next = null;
                return line;
            }
        };
    }
}
