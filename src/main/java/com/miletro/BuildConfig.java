package com.miletro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
