/*
 * Stand-in for Account Kit's account (sign-in service, not served): the signed-in account's id
 * and the phone number (or e-mail) it signed in with.
 */
package com.facebook.accountkit;

public final class Account {

    private final String id;
    private final PhoneNumber phoneNumber;
    private final String email;

    public Account(String id, PhoneNumber phoneNumber, String email) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    /** The phone number, or null for an account that signed in by e-mail. */
    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /** The e-mail address, or null for an account that signed in by phone. */
    public String getEmail() {
        return email;
    }
}
