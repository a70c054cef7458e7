package com.norlaNo.streamnation;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
