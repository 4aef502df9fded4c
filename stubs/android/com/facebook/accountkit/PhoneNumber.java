// Stand-in for Facebook Account Kit: a verified phone number and its country code.
package com.facebook.accountkit;

public class PhoneNumber {
    private final String number;
    private final String countryCode;

    public PhoneNumber(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return countryCode + number;
    }
}
