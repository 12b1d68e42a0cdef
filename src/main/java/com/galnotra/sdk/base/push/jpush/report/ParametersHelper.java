/*
 * Holds app ID, user ID, channel name, push service ID and a debug flag in one lazily created
 * shared instance with plain getters and setters. The debug flag is read by
 * Constants.HttpConstants to choose the debug report host over the release ones.
 */
package com.galnotra.sdk.base.push.jpush.report;

public class ParametersHelper {

    /**
     * Created on the first call to getIntstance; every caller then shares its values.
     */
    private static ParametersHelper intstance;

    //应用ID
    private String appId = "";

    //用户ID
    private String useId = "";

    //渠道信息
    private String channelName = "";

    //推送ServiceId，默认为"0"
    private String serviceId = "0";

    //是否是Debug模式
    private boolean isDebug = false;

    public static ParametersHelper getIntstance() {

        if (null == intstance) {

            synchronized (ParametersHelper.class) {

                if (null == intstance) {

                    intstance = new ParametersHelper();
                }
            }
        }

        return intstance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Must be set before getPushReportInfoHost runs for the debug host to be chosen, and even then
     * a non-empty override host takes priority.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

}
