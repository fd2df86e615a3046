package com.syvovan.train;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
