package com.ralvivan.readcard.apdu;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Chinese names of the nationalities on a foreign permanent resident card, by their ISO 3166
 * three-letter code in lower case (e.g. "usa" gives 美国).
 */
public class EthnicNames {
    private static final Map<String, String> names = new HashMap<>();

    public static synchronized void init() {
        if (!names.isEmpty()) {
            return;
        }
        for (String country : Locale.getISOCountries()) {
            Locale locale = new Locale("", country);
            names.put(locale.getISO3Country().toLowerCase(Locale.ROOT), locale.getDisplayCountry(Locale.SIMPLIFIED_CHINESE));
        }
    }

    /** The name, or "" for an unknown code. */
    public static String nameOf(String code) {
        String name = code == null ? null : names.get(code.trim());
        return name == null ? "" : name;
    }
}
