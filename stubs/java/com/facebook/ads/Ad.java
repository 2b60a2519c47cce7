/*
 * Stand-in for Facebook Audience Network's Ad (an ad service, not rebuilt): the common type of the
 * ads below. No ad is ever served.
 */
package com.facebook.ads;

public interface Ad {
}
