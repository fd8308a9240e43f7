/* Stand-in for the com.dorritro SDK's Initializations (not served): a plain stand-in that keeps the token and
 * the ad value the app hands it; there is no SDK behind it. */
package com.dorritro.android.app;

public class Initializations {
    private static String token;
    private static String ad;

    public static void setToken(String value) {
        token = value;
    }

    public static void setAd(String value) {
        ad = value;
    }
}
