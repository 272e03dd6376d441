package com.raldedex.es.TRAutomobil;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
