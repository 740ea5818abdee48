/*
 * Adds each line passed to invoke to the supplied list, casting the Object argument to String.
 */
package com.galvira.kt.io;

import java.util.List;

/**
 * 把收到的每一行文字收集到列表中
 */
public final class ListCollector {
    private final List<String> list;

    public ListCollector(List<String> list) {
        this.list = list;
    }

    /**
     * 收集一行文字
     *
     * @param line 迭代器给出的行
     */
    public final void invoke(Object line) {
        list.add((String) line);
    }
}
