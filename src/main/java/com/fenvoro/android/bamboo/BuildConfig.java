package com.fenvoro.android.bamboo;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
