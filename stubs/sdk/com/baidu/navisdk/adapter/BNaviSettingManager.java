package com.baidu.navisdk.adapter;

/**
 * Stand-in for the Baidu navigation SDK's BNaviSettingManager: with no navigation engine here the
 * settings have nothing to change.
 */
public class BNaviSettingManager {

    public static void setDayNightMode(int mode) {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setPowerSaveMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
