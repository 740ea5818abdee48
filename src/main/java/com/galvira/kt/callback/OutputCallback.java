package com.galvira.kt.callback;

/**
 * 输出回调，由调用方提供，接收操作结果消息
 */
public interface OutputCallback {
    /**
     * 输出一条消息
     *
     * @param message 消息内容
     */
    void invoke(String message);
}
