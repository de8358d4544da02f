package com.chinamobile.storealliance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
