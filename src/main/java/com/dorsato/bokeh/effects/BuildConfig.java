package com.dorsato.bokeh.effects;

public final class BuildConfig {
    public final static boolean DEBUG = true; 
}
