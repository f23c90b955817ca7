// Stand-in for the framework's finder field names (not available): builds a dotted field path,
// FinderInfo.ds("IDE").ds("CUO").de("COD") giving "IDE.CUO.COD".
package so.kernel.core;

public class FinderInfo {

    public static Path ds(String name) {
        return new Path(name);
    }

    public static class Path {
        private final String path;

        Path(String path) {
            this.path = path;
        }

        public Path ds(String name) {
            return new Path(path + "." + name);
        }

        public String de(String name) {
            return path + "." + name;
        }
    }
}
