/*
 * Stand-in for Account Kit's phone number (sign-in service, not served): a country calling code
 * and the national number; libphonenumber gives the country's ISO code.
 */
package com.facebook.accountkit;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PhoneNumber {

    private final String countryCode;
    private final String phoneNumber;

    /** Both parts as digits only, e.g. ("84", "912345678"). */
    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /** The country's ISO 3166 code, or null for an unknown calling code. */
    public String getCountryCodeIso() {
        String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode));
        return "ZZ".equals(region) ? null : region;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The whole number in international form, e.g. "+84912345678". */
    public String getRawPhoneNumber() {
        return "+" + countryCode + phoneNumber;
    }
}
