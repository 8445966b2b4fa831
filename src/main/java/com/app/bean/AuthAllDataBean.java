/*
 * Holds an auth status string and an optional details object; getters expose them unchanged, with
 * no defaults.
 */
package com.app.bean;

/**
 * 认证信息：status 为 "-1"/"0"/"1"/"2"，存为 AUTH_STATUS；authDataBean 为认证资料，可为 null。
 */
public class AuthAllDataBean {
    private String status;
    private AuthDataBean authDataBean;

    public String getStatus() {
        return status;
    }

    public AuthDataBean getAuthDataBean() {
        return authDataBean;
    }
}
