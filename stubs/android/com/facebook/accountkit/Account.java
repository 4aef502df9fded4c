// Stand-in for Facebook Account Kit (its server is gone): a signed-in account; a() id, b() phone number.
package com.facebook.accountkit;

public class Account {
    private final String id;
    private final PhoneNumber phoneNumber;

    public Account(String id, PhoneNumber phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String a() {
        return id;
    }

    public PhoneNumber b() {
        return phoneNumber;
    }
}
