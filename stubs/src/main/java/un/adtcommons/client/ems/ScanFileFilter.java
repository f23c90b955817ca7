// Stand-in for the shared library's filter of scanned documents (not available): PDF and image
// files.
package un.adtcommons.client.ems;

import so.swing.filelist.KFileFilter;

public class ScanFileFilter extends KFileFilter {

    public ScanFileFilter() {
        super("Scanned documents", "pdf", "tif", "tiff", "jpg", "jpeg", "png");
    }
}
