/*
 * Copies the value once, when this class is first loaded, into a static field that Java callers
 * read directly.
 */
package com.pelbetra.pmagy.apputils;

import com.thyne.thyne.apputils.AppConstants;

/**
 * The server address for the Java screens: the same value as AppConstants.BASE_URL.
 */
public class AppConstantForJava {
    public static final String JAVA_BASE_URL = AppConstants.INSTANCE.getBASE_URL();
}
