/*
 * User profile record holding identity, auth tokens, contact, status, demographic and account
 * fields, all as Strings with getters only. Numeric-looking values such as user_money or score are
 * not parsed here, so a caller wanting arithmetic must convert them and handle null.
 */
package com.app.bean;

/**
 * 用户资料（登录与获取用户信息共用），值都是 String，直接存入 SharedPreferences。
 */
public class LoginBean {
    private String uid;
    private String auth_token;
    private String auth_token_secret;
    private String username;
    private String petname;
    private String mobile;
    /**
     * auth_status is a String, so comparisons must be by string value, e.g. "1".equals(...), not
     * by number.
     */
    private String auth_status;
    private String sex;
    private String ages;
    private String headpic;
    private String user_money;
    private String user_points;
    private String order;
    private String score;

    public String getUid() {
        return uid;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getAuth_token_secret() {
        return auth_token_secret;
    }

    public String getUsername() {
        return username;
    }

    public String getPetname() {
        return petname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAuth_status() {
        return auth_status;
    }

    public String getSex() {
        return sex;
    }

    public String getAges() {
        return ages;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getUser_money() {
        return user_money;
    }

    public String getUser_points() {
        return user_points;
    }

    public String getOrder() {
        return order;
    }

    public String getScore() {
        return score;
    }
}
