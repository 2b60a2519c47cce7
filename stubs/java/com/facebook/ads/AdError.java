/*
 * Stand-in for Facebook Audience Network's AdError (an ad service, not rebuilt): the error the
 * stand-in ads report, always "no fill".
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
