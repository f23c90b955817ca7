// Stand-in for the framework's file-chooser filter (not available): folders and files of one extension.
package so.kernel.client;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class KernelFileFilter extends FileFilter {
    private final String extension;
    private final String description;

    public KernelFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    @Override
    public String getDescription() {
        return description + " (*." + extension + ")";
    }
}
