package com.xh.xhcore.common.config;

/**
 * What an application tells the core library about itself.
 */
public abstract class BaseXHAppConfig {

    public abstract DensityConfigBuilder getDensityConfigBuilder();

    public abstract String getAppId();

    public abstract boolean isAppBuildTypeDebug();
}
