package com.solvolin.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
