package com.zeus.analytics.entity;

/**
 * 登录统计事件
 */
public class LoginEventInfo {

    public enum LoginEvent {
        LOGIN,
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGIN_CHANNEL_SUCCESS,
        LOGIN_CHANNEL_FAILED,
        LOGOUT
    }

    private LoginEvent loginEvent;
    private String userId;
    private String detail;

    public LoginEvent getLoginEvent() {
        return loginEvent;
    }

    public void setLoginEvent(LoginEvent loginEvent) {
        this.loginEvent = loginEvent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "LoginEventInfo{loginEvent=" + loginEvent + ", userId='" + userId + "', detail='" + detail + "'}";
    }
}
