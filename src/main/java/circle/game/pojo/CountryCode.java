package circle.game.pojo;

/**
 * One entry of the dial-code picker: the country's display name, its lower-case ISO 3166 code, its
 * dial code ("+880" style) and its flag drawable.
 */
public class CountryCode {
    public String dialCode;
    private String countryNames;
    private String countryCode;
    private Integer flag;

    public CountryCode(String countryNames, String countryCode, String dialCode, Integer flag) {
        this.countryNames = countryNames;
        this.countryCode = countryCode;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public String getCountryNames() {
        return countryNames;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    public Integer getFlag() {
        return flag;
    }
}
