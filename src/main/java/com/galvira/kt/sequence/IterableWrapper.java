/*
 * Delegates iteration to another LineIterable, so each iterator call returns whatever the wrapped
 * source's iterator gives.
 */
package com.galvira.kt.sequence;

import java.util.Iterator;

/**
 * 对行迭代来源进行包装，迭代时交给被包装的来源
 */
public final class IterableWrapper implements LineIterable {
    private final LineIterable lines;

    public IterableWrapper(LineIterable lines) {
        this.lines = lines;
    }

    @Override
    public final Iterator<String> iterator() {
        return lines.iterator();
    }
}
