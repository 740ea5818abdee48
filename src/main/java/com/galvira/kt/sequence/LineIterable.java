package com.galvira.kt.sequence;

import java.util.Iterator;

/**
 * 可以逐行迭代的文本来源
 */
public interface LineIterable {
    /**
     * 返回逐行迭代的迭代器
     */
    Iterator<String> iterator();
}
