// Stand-in for the shared kernel's module probe (not available): whether a class of another module
// is installed, i.e. loadable beside the given class.
package un.kernel.core;

public class PropertyLoader {
    public static boolean checkClassLoaded(Class<?> from, String className) {
        try {
            Class.forName(className, false, from.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
