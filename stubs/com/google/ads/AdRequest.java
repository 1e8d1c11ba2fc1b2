// Stand-in for the legacy AdMob SDK's AdRequest (not the real library): only the targeting gender.
package com.google.ads;

public class AdRequest {

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }
}
