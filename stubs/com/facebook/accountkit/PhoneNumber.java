/*
 * Stand-in for Account Kit's phone number (sign-in service, not served): a country calling code
 * and the national number, with the country's ISO code for the calling codes listed below.
 */
package com.facebook.accountkit;

import java.util.HashMap;
import java.util.Map;

public final class PhoneNumber {

    /** ISO 3166 country for a few calling codes; others have no ISO code here. */
    private static final Map<String, String> ISO_BY_CALLING_CODE = new HashMap<String, String>();

    static {
        String[] pairs = {"1", "US", "7", "RU", "33", "FR", "44", "GB", "49", "DE", "55", "BR",
                "62", "ID", "63", "PH", "65", "SG", "66", "TH", "81", "JP", "82", "KR", "84", "VN",
                "86", "CN", "91", "IN"};
        for (int i = 0; i < pairs.length; i += 2) {
            ISO_BY_CALLING_CODE.put(pairs[i], pairs[i + 1]);
        }
    }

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

    /** The country's ISO 3166 code, or null when the calling code is not in the table. */
    public String getCountryCodeIso() {
        return ISO_BY_CALLING_CODE.get(countryCode);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The whole number in international form, e.g. "+84912345678". */
    public String getRawPhoneNumber() {
        return "+" + countryCode + phoneNumber;
    }
}
