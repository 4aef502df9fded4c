// Stand-in for Facebook Account Kit: a verified phone number; a() the number, b() the country code.
package com.facebook.accountkit;

public class PhoneNumber {
    private final String number;
    private final String countryCode;

    public PhoneNumber(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }

    public String a() {
        return number;
    }

    public String b() {
        return countryCode;
    }

    @Override
    public String toString() {
        return countryCode + number;
    }
}
