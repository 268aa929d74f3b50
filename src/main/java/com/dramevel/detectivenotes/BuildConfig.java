package com.dramevel.detectivenotes;

/** Build settings. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
