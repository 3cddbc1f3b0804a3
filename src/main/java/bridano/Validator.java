/*
 * Checks account names and passwords, and converts phone numbers between their stored and
 * displayed forms.
 */
package bridano;

final class Validator {
    static boolean isValid(String address) {
        int at = address.indexOf('@');
        // Requires exactly one '@', not at the start, and a '.' after it; "@x.org" fails because
        // its '@' is at index 0.
        return at > 0 && at == address.lastIndexOf('@') && address.indexOf('.', at) > 0;
    }

    static boolean isValidPassword(String password) {
        return password.length() >= 6;
    }

    static String normalizePhone(String phone) {
        StringBuffer digits = new StringBuffer(phone.trim().startsWith("+") ? "+" : "");
        for (int i = 0; i < phone.length(); i++) {
            if (Character.isDigit(phone.charAt(i))) {
                digits.append(phone.charAt(i));
            }
        }
        // Keeps only digits plus a leading '+'; a leading 00 becomes '+', so "00 44 (20)" gives
        // "+4420".
        return digits.toString().startsWith("00") ? digits.replace(0, 2, "+").toString() : digits.toString();
    }

    static String formatPhone(String phone) {
        String code = PhoneUtil.getCountryCode(phone);
        // Inserts a space after the longest known code, so "+79121234567" becomes "+7 9121234567";
        // normalizePhone removes it again.
        return code.length() == 0 ? phone : new StringBuffer(phone).insert(code.length(), ' ').toString();
    }
}
