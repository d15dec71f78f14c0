package com.calravo.tenwords;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
