/*
 * Push message with a read-only tag and no setter.
 */
package com.torletra.seller.bean;

/**
 * 推送消息:tag 1 为附近有新订单,tag 2 为订单快超时
 */
public class PushBean {

    private String tag;

    public String getTag() {
        return tag;
    }
}
