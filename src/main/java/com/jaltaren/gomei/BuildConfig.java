package com.jaltaren.gomei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
