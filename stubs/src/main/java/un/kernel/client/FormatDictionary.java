// Stand-in for the shared kernel's format dictionary (not available): the framework's dictionary
// under the shared kernel's name.
package un.kernel.client;

public class FormatDictionary extends so.kernel.client.FormatDictionary {
    private static final FormatDictionary INSTANCE = new FormatDictionary();

    public static FormatDictionary getInstance() {
        return INSTANCE;
    }
}
