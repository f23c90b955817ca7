// Stand-in for the framework's file filter of a file list (not available): the files of the given
// extensions, and folders.
package so.swing.filelist;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class KFileFilter extends FileFilter {
    private final String description;
    private final List<String> extensions;

    public KFileFilter(String description, String... extensions) {
        this.description = description;
        this.extensions = List.of(extensions);
    }

    @Override
    public boolean accept(File f) {
        String name = f.getName().toLowerCase();
        return f.isDirectory() || extensions.contains(name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public String getDescription() {
        return description;
    }
}
