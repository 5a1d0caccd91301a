package app.languages;

/**
 * One entry of the language list: the locale code stored in AppPrefs and the name shown.
 */
public class LanguageItem {
    private final String code;
    private final String name;

    /**
     * Neither value is checked; a null code is returned as it is.
     */
    public LanguageItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
