package com.brinofen.payplugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
