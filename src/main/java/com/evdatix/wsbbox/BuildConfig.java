package com.evdatix.wsbbox;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
