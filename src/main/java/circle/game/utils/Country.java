/*
 * Translates between the display names, country codes and dial codes kept in the one static table,
 * one row per country. Lookups by code go through indexOfCode and lookups by name go through
 * countryPosition. Both scan the rows from the top with equalsIgnoreCase and stop at the first
 * match. Each public getter turns a miss (-1) into its own fallback: R.drawable.unknown, "" or
 * "Unknown". countryNames and getCountryCodeList copy the rows out in table order, so a position
 * from countryPosition is also an index into their results. Nothing in the class changes after
 * loading, and no instance is needed.
 */
package circle.game.utils;

import java.util.ArrayList;

import circle.game.bead16.R;
import circle.game.pojo.CountryCode;

/**
 * The country list of the profile and the online screens: display names, lower-case ISO 3166
 * codes (the form the server sends, e.g. "bd") and dial codes. Every known country shares the one
 * placeholder flag R.drawable.flag; an unknown, empty or null code gets R.drawable.unknown. Names
 * and codes are matched without regard to case, since the profile stores names lower-cased and
 * shows them through Utils.capitalize.
 */
public class Country {

    /** Display name, ISO code, dial code; sorted by name, which is the picker's order. */
    private static final String[][] COUNTRIES = {
            {"Afghanistan", "af", "+93"},
            {"Aland Islands", "ax", "+358"},
            {"Albania", "al", "+355"},
            {"Algeria", "dz", "+213"},
            {"American Samoa", "as", "+1684"},
            {"Andorra", "ad", "+376"},
            {"Angola", "ao", "+244"},
            {"Anguilla", "ai", "+1264"},
            {"Antigua and Barbuda", "ag", "+1268"},
            {"Argentina", "ar", "+54"},
            {"Armenia", "am", "+374"},
            {"Aruba", "aw", "+297"},
            {"Australia", "au", "+61"},
            {"Austria", "at", "+43"},
            {"Azerbaijan", "az", "+994"},
            {"Bahamas", "bs", "+1242"},
            {"Bahrain", "bh", "+973"},
            {"Bangladesh", "bd", "+880"},
            {"Barbados", "bb", "+1246"},
            {"Belarus", "by", "+375"},
            {"Belgium", "be", "+32"},
            {"Belize", "bz", "+501"},
            {"Benin", "bj", "+229"},
            {"Bermuda", "bm", "+1441"},
            {"Bhutan", "bt", "+975"},
            {"Bolivia", "bo", "+591"},
            {"Bonaire", "bq", "+599"},
            {"Bosnia and Herzegovina", "ba", "+387"},
            {"Botswana", "bw", "+267"},
            {"Brazil", "br", "+55"},
            {"British Indian Ocean Territory", "io", "+246"},
            {"British Virgin Islands", "vg", "+1284"},
            {"Brunei", "bn", "+673"},
            {"Bulgaria", "bg", "+359"},
            {"Burkina Faso", "bf", "+226"},
            {"Burundi", "bi", "+257"},
            {"Cambodia", "kh", "+855"},
            {"Cameroon", "cm", "+237"},
            {"Canada", "ca", "+1"},
            {"Cape Verde", "cv", "+238"},
            {"Cayman Islands", "ky", "+1345"},
            {"Central African Republic", "cf", "+236"},
            {"Chad", "td", "+235"},
            {"Chile", "cl", "+56"},
            {"China", "cn", "+86"},
            {"Christmas Island", "cx", "+61"},
            {"Cocos Islands", "cc", "+61"},
            {"Colombia", "co", "+57"},
            {"Comoros", "km", "+269"},
            {"Congo", "cg", "+242"},
            {"Congo (DRC)", "cd", "+243"},
            {"Cook Islands", "ck", "+682"},
            {"Costa Rica", "cr", "+506"},
            {"Cote d'Ivoire", "ci", "+225"},
            {"Croatia", "hr", "+385"},
            {"Cuba", "cu", "+53"},
            {"Curacao", "cw", "+599"},
            {"Cyprus", "cy", "+357"},
            {"Czech Republic", "cz", "+420"},
            {"Denmark", "dk", "+45"},
            {"Djibouti", "dj", "+253"},
            {"Dominica", "dm", "+1767"},
            {"Dominican Republic", "do", "+1809"},
            {"Ecuador", "ec", "+593"},
            {"Egypt", "eg", "+20"},
            {"El Salvador", "sv", "+503"},
            {"Equatorial Guinea", "gq", "+240"},
            {"Eritrea", "er", "+291"},
            {"Estonia", "ee", "+372"},
            {"Eswatini", "sz", "+268"},
            {"Ethiopia", "et", "+251"},
            {"Falkland Islands", "fk", "+500"},
            {"Faroe Islands", "fo", "+298"},
            {"Fiji", "fj", "+679"},
            {"Finland", "fi", "+358"},
            {"France", "fr", "+33"},
            {"French Guiana", "gf", "+594"},
            {"French Polynesia", "pf", "+689"},
            {"Gabon", "ga", "+241"},
            {"Gambia", "gm", "+220"},
            {"Georgia", "ge", "+995"},
            {"Germany", "de", "+49"},
            {"Ghana", "gh", "+233"},
            {"Gibraltar", "gi", "+350"},
            {"Greece", "gr", "+30"},
            {"Greenland", "gl", "+299"},
            {"Grenada", "gd", "+1473"},
            {"Guadeloupe", "gp", "+590"},
            {"Guam", "gu", "+1671"},
            {"Guatemala", "gt", "+502"},
            {"Guernsey", "gg", "+44"},
            {"Guinea", "gn", "+224"},
            {"Guinea-Bissau", "gw", "+245"},
            {"Guyana", "gy", "+592"},
            {"Haiti", "ht", "+509"},
            {"Honduras", "hn", "+504"},
            {"Hong Kong", "hk", "+852"},
            {"Hungary", "hu", "+36"},
            {"Iceland", "is", "+354"},
            {"India", "in", "+91"},
            {"Indonesia", "id", "+62"},
            {"Iran", "ir", "+98"},
            {"Iraq", "iq", "+964"},
            {"Ireland", "ie", "+353"},
            {"Isle of Man", "im", "+44"},
            {"Israel", "il", "+972"},
            {"Italy", "it", "+39"},
            {"Jamaica", "jm", "+1876"},
            {"Japan", "jp", "+81"},
            {"Jersey", "je", "+44"},
            {"Jordan", "jo", "+962"},
            {"Kazakhstan", "kz", "+7"},
            {"Kenya", "ke", "+254"},
            {"Kiribati", "ki", "+686"},
            {"Kosovo", "xk", "+383"},
            {"Kuwait", "kw", "+965"},
            {"Kyrgyzstan", "kg", "+996"},
            {"Laos", "la", "+856"},
            {"Latvia", "lv", "+371"},
            {"Lebanon", "lb", "+961"},
            {"Lesotho", "ls", "+266"},
            {"Liberia", "lr", "+231"},
            {"Libya", "ly", "+218"},
            {"Liechtenstein", "li", "+423"},
            {"Lithuania", "lt", "+370"},
            {"Luxembourg", "lu", "+352"},
            {"Macau", "mo", "+853"},
            {"Madagascar", "mg", "+261"},
            {"Malawi", "mw", "+265"},
            {"Malaysia", "my", "+60"},
            {"Maldives", "mv", "+960"},
            {"Mali", "ml", "+223"},
            {"Malta", "mt", "+356"},
            {"Marshall Islands", "mh", "+692"},
            {"Martinique", "mq", "+596"},
            {"Mauritania", "mr", "+222"},
            {"Mauritius", "mu", "+230"},
            {"Mayotte", "yt", "+262"},
            {"Mexico", "mx", "+52"},
            {"Micronesia", "fm", "+691"},
            {"Moldova", "md", "+373"},
            {"Monaco", "mc", "+377"},
            {"Mongolia", "mn", "+976"},
            {"Montenegro", "me", "+382"},
            {"Montserrat", "ms", "+1664"},
            {"Morocco", "ma", "+212"},
            {"Mozambique", "mz", "+258"},
            {"Myanmar", "mm", "+95"},
            {"Namibia", "na", "+264"},
            {"Nauru", "nr", "+674"},
            {"Nepal", "np", "+977"},
            {"Netherlands", "nl", "+31"},
            {"New Caledonia", "nc", "+687"},
            {"New Zealand", "nz", "+64"},
            {"Nicaragua", "ni", "+505"},
            {"Niger", "ne", "+227"},
            {"Nigeria", "ng", "+234"},
            {"Niue", "nu", "+683"},
            {"Norfolk Island", "nf", "+672"},
            {"North Korea", "kp", "+850"},
            {"North Macedonia", "mk", "+389"},
            {"Northern Mariana Islands", "mp", "+1670"},
            {"Norway", "no", "+47"},
            {"Oman", "om", "+968"},
            {"Pakistan", "pk", "+92"},
            {"Palau", "pw", "+680"},
            {"Palestine", "ps", "+970"},
            {"Panama", "pa", "+507"},
            {"Papua New Guinea", "pg", "+675"},
            {"Paraguay", "py", "+595"},
            {"Peru", "pe", "+51"},
            {"Philippines", "ph", "+63"},
            {"Poland", "pl", "+48"},
            {"Portugal", "pt", "+351"},
            {"Puerto Rico", "pr", "+1787"},
            {"Qatar", "qa", "+974"},
            {"Reunion", "re", "+262"},
            {"Romania", "ro", "+40"},
            {"Russia", "ru", "+7"},
            {"Rwanda", "rw", "+250"},
            {"Saint Barthelemy", "bl", "+590"},
            {"Saint Helena", "sh", "+290"},
            {"Saint Kitts and Nevis", "kn", "+1869"},
            {"Saint Lucia", "lc", "+1758"},
            {"Saint Martin", "mf", "+590"},
            {"Saint Pierre and Miquelon", "pm", "+508"},
            {"Saint Vincent and the Grenadines", "vc", "+1784"},
            {"Samoa", "ws", "+685"},
            {"San Marino", "sm", "+378"},
            {"Sao Tome and Principe", "st", "+239"},
            {"Saudi Arabia", "sa", "+966"},
            {"Senegal", "sn", "+221"},
            {"Serbia", "rs", "+381"},
            {"Seychelles", "sc", "+248"},
            {"Sierra Leone", "sl", "+232"},
            {"Singapore", "sg", "+65"},
            {"Sint Maarten", "sx", "+1721"},
            {"Slovakia", "sk", "+421"},
            {"Slovenia", "si", "+386"},
            {"Solomon Islands", "sb", "+677"},
            {"Somalia", "so", "+252"},
            {"South Africa", "za", "+27"},
            {"South Korea", "kr", "+82"},
            {"South Sudan", "ss", "+211"},
            {"Spain", "es", "+34"},
            {"Sri Lanka", "lk", "+94"},
            {"Sudan", "sd", "+249"},
            {"Suriname", "sr", "+597"},
            {"Sweden", "se", "+46"},
            {"Switzerland", "ch", "+41"},
            {"Syria", "sy", "+963"},
            {"Taiwan", "tw", "+886"},
            {"Tajikistan", "tj", "+992"},
            {"Tanzania", "tz", "+255"},
            {"Thailand", "th", "+66"},
            {"Timor-Leste", "tl", "+670"},
            {"Togo", "tg", "+228"},
            {"Tokelau", "tk", "+690"},
            {"Tonga", "to", "+676"},
            {"Trinidad and Tobago", "tt", "+1868"},
            {"Tunisia", "tn", "+216"},
            {"Turkey", "tr", "+90"},
            {"Turkmenistan", "tm", "+993"},
            {"Turks and Caicos Islands", "tc", "+1649"},
            {"Tuvalu", "tv", "+688"},
            {"Uganda", "ug", "+256"},
            {"Ukraine", "ua", "+380"},
            {"United Arab Emirates", "ae", "+971"},
            {"United Kingdom", "gb", "+44"},
            {"United States", "us", "+1"},
            {"Uruguay", "uy", "+598"},
            {"US Virgin Islands", "vi", "+1340"},
            {"Uzbekistan", "uz", "+998"},
            {"Vanuatu", "vu", "+678"},
            {"Vatican City", "va", "+379"},
            {"Venezuela", "ve", "+58"},
            {"Vietnam", "vn", "+84"},
            {"Wallis and Futuna", "wf", "+681"},
            {"Western Sahara", "eh", "+212"},
            {"Yemen", "ye", "+967"},
            {"Zambia", "zm", "+260"},
            {"Zimbabwe", "zw", "+263"},
    };

    /**
     * Returns the row index of a country code, matched without regard to case, or -1. For example,
     * "BD" and "bd" both stop at row 17, Bangladesh. The getters below index the table with this
     * row rather than with the code, so the three columns they read always come from the same row.
     */
    private static int indexOfCode(String code) {
        // There is no index or map: each call walks the rows from the top. A code that appeared
        // twice would therefore always resolve to its first row.
        for (int i = 0; i < COUNTRIES.length; i++) {
            // equalsIgnoreCase returns false for null, so a null code falls through every row to
            // -1 instead of throwing. "" and "unknown" match no row either.
            if (COUNTRIES[i][1].equalsIgnoreCase(code)) return i;
        }
        // Callers test for exactly -1 to pick their fallback.
        return -1;
    }

    /**
     * The flag drawable for a country code, or R.drawable.unknown for "unknown", "", null or any
     * code not in the list. Never 0.
     */
    public static int getFlagID(String code) {
        // Every code found in the table maps to the same shared flag, so the result only tells
        // known codes from unknown ones. getFlagID("bd") and getFlagID("us") give the same
        // drawable, while getFlagID(null) gives R.drawable.unknown.
        return indexOfCode(code) == -1 ? R.drawable.unknown : R.drawable.flag;
    }

    /**
     * "+880" for "bd"; "" for an unknown code.
     */
    public static String getDialCodeFromCountryCode(String code) {
        // A single scan finds the row, and the dial code is read from its third column.
        int i = indexOfCode(code);
        // Dial codes are not unique across rows: "ca" and "us" both give "+1", and "kz" and "ru"
        // both give "+7". A dial code therefore cannot be turned back into one country.
        return i == -1 ? "" : COUNTRIES[i][2];
    }

    /**
     * The display name for a country code, or "Unknown".
     */
    public static String getCountryName(String code) {
        // Returns the table's spelling whatever the case of the input, so "BD" gives "Bangladesh".
        int i = indexOfCode(code);
        // The fallback "Unknown" is not the name of any row. countryPosition("Unknown") is
        // therefore -1, and getCodeFromCountry("Unknown") gives "".
        return i == -1 ? "Unknown" : COUNTRIES[i][0];
    }

    /**
     * The position of a name in countryNames(), or -1.
     */
    public static int countryPosition(String countryName) {
        // This is the same scan as indexOfCode, run over the name column. Case is ignored, so a
        // lower-cased name such as "bangladesh" still finds row 17.
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(countryName)) return i;
        }
        // -1 also covers a null name, because equalsIgnoreCase(null) is false.
        return -1;
    }

    /**
     * Builds a new array on each call, in table order. Index i here is row i of the table, so it
     * matches countryPosition's result. Callers may change the returned array without touching the
     * table.
     */
    public static String[] countryNames() {
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i][0];
        }
        return names;
    }

    /**
     * The ISO code for a display name, or "" when the name is not in the list.
     */
    public static String getCodeFromCountry(String countryName) {
        // A name reaches its code through the same row index: "bangladesh" gives row 17 and so
        // "bd".
        int i = countryPosition(countryName);
        // A miss gives "", unlike getCountryName's "Unknown". getFlagID("") then gives
        // R.drawable.unknown, so an unmatched name ends up with the unknown flag.
        return i == -1 ? "" : COUNTRIES[i][1];
    }

    /**
     * Builds a fresh list with one CountryCode per row, in table order, holding the name, code,
     * dial code and flag.
     */
    public static ArrayList<CountryCode> getCountryCodeList() {
        ArrayList<CountryCode> list = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            // getFlagID scans the table again for each row. The code comes from the table itself,
            // so that scan always finds a row, and every entry gets R.drawable.flag.
            list.add(new CountryCode(country[0], country[1], country[2], getFlagID(country[1])));
        }
        return list;
    }
}
