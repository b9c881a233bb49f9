/*
 * Builds a Locale with only a country part and reads the country's name in the default locale's
 * language.
 */
package valvabex.freemusic.enjoymusic.util;

import java.util.Locale;

/**
 * Country names from ISO country codes.
 */
public class CountryUtil {
    /**
     * "FR" gives "France" in the device language; a code without a name is returned unchanged.
     */
    public static String getCountryNameByCode(String code) {
        String name = new Locale("", code).getDisplayCountry();
        return name.isEmpty() ? code : name;
    }
}
