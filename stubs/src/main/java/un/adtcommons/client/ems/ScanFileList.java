// Stand-in for the shared library's list of scanned documents (not available): a file list.
package un.adtcommons.client.ems;

import so.swing.filelist.KFileList;

public class ScanFileList extends KFileList {
    private static final long serialVersionUID = 1L;
}
