// Stand-in for the shared kernel's format dictionary (not available): lookup formats are kept as
// written, a named one ("CUO_CODNAM") or a column list ("CUO_COD * 75; CUO_NAM 320").
package un.kernel.client;

public class FormatDictionary {
    private static final FormatDictionary INSTANCE = new FormatDictionary();

    public static FormatDictionary getInstance() {
        return INSTANCE;
    }

    public String getLookupFormat(String format) {
        return format;
    }
}
