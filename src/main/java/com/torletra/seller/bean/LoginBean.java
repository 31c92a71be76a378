/*
 * Read-only login reply: status and message have getters but no setters.
 */
package com.torletra.seller.bean;

/**
 * 登录接口的返回:status 为 "1" 时登录成功
 */
public class LoginBean {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
