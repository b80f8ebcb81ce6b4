// Stand-in for the Facebook Audience Network SDK's error; no stand-in ad ever fails with one.
package com.facebook.ads;

/**
 * The SDK's AdError carries an error code and a message; this stub has neither.
 */
public class AdError {
}
