// Stand-in for the framework's translation lookup (not available): no translations are shipped,
// so a key shows as itself.
package so.i18n;

public class IntlObj {
    private final String key;

    public IntlObj(String module, String key) {
        this.key = key;
    }

    public static String createMessage(String module, String key) {
        return key;
    }

    public String getKey() {
        return key;
    }

    public String getTranslation() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
