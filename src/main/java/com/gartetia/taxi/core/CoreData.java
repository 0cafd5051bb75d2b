package com.gartetia.taxi.core;

/**
 * What the app tells the server about itself; CommandBase.addDefaultData posts it with every
 * command. MainApp fills it once at start.
 */
public class CoreData {
    public String mClientAgent;
    public String mMarket;
    public String mClientApp;
    public String mDevice_uuid;
    public String mDevice_ua;
    public String mAppVersion;
    public int mAppVerCode;
}
