/*
 * One notification: id, type name, title, content, creation time, read flag and a nested KeyValues
 * carrying a goods id.
 */
package com.app.bean;

/**
 * 我的消息的一条；name 为消息类型（take_good 取货、cancle_goodorder 取消），key_values 带对应的货源。
 */
public class MessageBean {
    private String notify_id;
    private String name;
    private String title;
    private String content;
    /**
     * Stored as text; the message list parses it with Integer.parseInt before formatting, so it
     * must hold a plain decimal integer.
     */
    private String create_time;
    /**
     * "1" 已读，"0" 未读
     */
    private String is_read;
    private KeyValues key_values;

    public String getNotify_id() {
        return notify_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public KeyValues getKey_values() {
        return key_values;
    }

    /**
     * Static nested, so it can exist without an enclosing MessageBean instance.
     */
    public static class KeyValues {
        private String good_id;

        public String getGood_id() {
            return good_id;
        }
    }
}
