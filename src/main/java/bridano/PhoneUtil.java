/*
 * Maps phone numbers to dialling codes, and codes to country names, from one flat table of code
 * and name pairs.
 */
package bridano;

final class PhoneUtil {
    /**
     * Even indices hold codes; each odd index holds the name for the code before it.
     */
    private static final String[] COUNTRIES = {"+1", "USA", "+7", "Russia", "+77", "Kazakhstan", "+33", "France",
        "+34", "Spain", "+44", "UK", "+48", "Poland", "+49", "Germany", "+380", "Ukraine",
        "+961", "Lebanon", "+963", "Syria"};

    static String getCountryCode(String phone) {
        String code = "";
        for (int i = 0; i < COUNTRIES.length; i += 2) {
            // The longest matching prefix wins: "+77011234567" matches both +7 and +77 and yields
            // +77; with no match the empty string is returned.
            if (phone.startsWith(COUNTRIES[i]) && COUNTRIES[i].length() > code.length()) {
                code = COUNTRIES[i];
            }
        }
        return code;
    }

    static String getCountryName(String code) {
        for (int i = 0; i < COUNTRIES.length; i += 2) {
            if (COUNTRIES[i].equals(code)) {
                return COUNTRIES[i + 1];
            }
        }
        return "";
    }
}
