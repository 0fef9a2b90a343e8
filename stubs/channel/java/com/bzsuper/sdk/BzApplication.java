/*
 * Stand-in for the G7723 channel SDK (com.bzsuper.sdk), a sign-in and billing service that no
 * package registry serves. Only the members the project calls; see README.md.
 */
package com.bzsuper.sdk;

import android.app.Application;

/**
 * The channel's Application base; the int STSSAggApplication passes is not used here.
 */
public class BzApplication extends Application {
    public BzApplication(int mode) {
    }
}
