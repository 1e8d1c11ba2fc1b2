// Stand-in for the legacy AdMob SDK's MediationAdRequest (not the real library): the targeting AdMob
// passes to a custom event, birthday (may be null) and gender.
package com.google.ads.mediation;

import com.google.ads.AdRequest;

import java.util.Date;

public class MediationAdRequest {

    private final Date birthday;
    private final AdRequest.Gender gender;

    public MediationAdRequest(Date birthday, AdRequest.Gender gender) {
        this.birthday = birthday;
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public AdRequest.Gender getGender() {
        return gender;
    }
}
