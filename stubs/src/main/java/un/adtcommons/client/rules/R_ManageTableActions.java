// Stand-in for the shared library's rule editing a list through entry fields (not available): on
// its add event the entry fields are copied into a new row, on its update event into the row
// being edited (or the selected one), its load event copies the selected row back into the entry
// fields, cancel drops the edit, and its delete event removes the selected row. The selected row
// is read from the table the page's getter (called by name) returns; the page's after-update and
// after-load methods, when it has them, run afterwards.
package un.adtcommons.client.rules;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualPage;
import so.kernel.client.VisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.SubDataSet;
import so.kernel.core.interfaces.DocumentInterface;
import so.swing.KOptionPane;

public class R_ManageTableActions extends Rule {
    private final VisualDocument vd;
    private final int addEventId;
    private final int deleteEventId;
    private final String list;
    private final String[] from;
    private final String[] to;
    private final boolean[] primaryKeys;
    private final boolean[] cleared;
    private final String tableGetter;
    private int updateEventId = -1;
    private int loadEventId = -1;
    private int cancelUpdateEventId = -1;
    private String afterUpdateMethod;
    private String afterLoadMethod;
    private boolean warnDelete;
    private boolean warnAdd;
    private int editedRow = -1;

    /**
     * @param from the entry fields (document paths), to the row fields (paths in a row) they fill
     * @param primaryKeys the fields that tell rows apart: a new row needs them filled and may not repeat their values
     * @param cleared the entry fields emptied once copied (null: all)
     */
    public R_ManageTableActions(VisualDocument vd, int addEventId, int deleteEventId, boolean sorted, String list,
            String[] from, String[] to, boolean[] primaryKeys, boolean[] cleared, Object unused, String tableGetter) {
        this.vd = vd;
        this.addEventId = addEventId;
        this.deleteEventId = deleteEventId;
        this.list = list;
        this.from = from;
        this.to = to;
        this.primaryKeys = primaryKeys;
        this.cleared = cleared;
        this.tableGetter = tableGetter;
    }

    public R_ManageTableActions(VisualDocument vd, int addEventId, int deleteEventId, boolean sorted, String list,
            String[] from, String[] to, boolean[] primaryKeys, Object unused, String tableGetter) {
        this(vd, addEventId, deleteEventId, sorted, list, from, to, primaryKeys, null, unused, tableGetter);
    }

    public void setShowWarningDeleteMessage(boolean b) {
        warnDelete = b;
    }

    public void setShowWarningAddMessage(boolean b) {
        warnAdd = b;
    }

    public void setUpdateEventId(int id) {
        updateEventId = id;
    }

    public void setLoadEventId(int id) {
        loadEventId = id;
    }

    public void setCancelUpdateEventId(int id) {
        cancelUpdateEventId = id;
    }

    public void setAfterUpdateMethod(String name) {
        afterUpdateMethod = name;
    }

    public void setAfterLoadMethod(String name) {
        afterLoadMethod = name;
    }

    @Override
    protected void apply(KernelEvent e) {
        int id = e.getID();
        if (id == addEventId) {
            add();
        } else if (id == updateEventId) {
            int row = editedRow >= 0 ? editedRow : selectedRow();
            if (row >= 0) {
                copy(row(row), true);
                editedRow = -1;
                callPage(afterUpdateMethod);
            }
        } else if (id == loadEventId) {
            editedRow = selectedRow();
            if (editedRow >= 0) {
                copy(row(editedRow), false);
                callPage(afterLoadMethod);
            }
        } else if (id == cancelUpdateEventId) {
            for (String path : from) {
                field(path).tryToSetContent(null);
            }
            editedRow = -1;
            callPage(afterUpdateMethod);
        } else if (id == deleteEventId) {
            int row = selectedRow();
            if (row >= 0 && (!warnDelete || KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
                    "Do you want to remove the selected row?", "Remove", JOptionPane.YES_NO_OPTION) == 0)) {
                rows().deleteDocument((DocumentInterface) rows().getAllAt(row));
                editedRow = -1;
            }
        }
    }

    private void add() {
        boolean empty = true;
        for (String path : from) {
            Object v = field(path).getContent();
            empty &= v == null || v.toString().trim().isEmpty();
        }
        if (empty) {
            return;
        }
        for (int i = 0; i < from.length; i++) {
            Object key = field(from[i]).getContent();
            if (primaryKeys != null && primaryKeys[i] && (key == null || key.toString().trim().isEmpty())) {
                return;
            }
        }
        for (int r = 0; r < rows().countAll(); r++) {
            if (sameKey(row(r))) {
                if (warnAdd) {
                    KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "This entry is already in the list.",
                            "Add", JOptionPane.WARNING_MESSAGE);
                }
                return;
            }
        }
        DataSet row = (DataSet) rows().createDocument();
        copy(row, true);
        rows().addDocument(row);
    }

    private boolean sameKey(DataSet row) {
        boolean anyKey = false;
        for (int i = 0; i < from.length; i++) {
            if (primaryKeys != null && primaryKeys[i]) {
                anyKey = true;
                if (!String.valueOf(field(from[i]).getContent()).equals(String.valueOf(rowField(row, to[i]).getContent()))) {
                    return false;
                }
            }
        }
        return anyKey;
    }

    /** Entry fields into the row (then emptied), or the row into the entry fields. */
    private void copy(DataSet row, boolean intoRow) {
        for (int i = 0; i < from.length; i++) {
            DataField entry = field(from[i]);
            DataField cell = rowField(row, to[i]);
            if (intoRow) {
                cell.tryToSetContent(entry.getContent());
            } else {
                entry.tryToSetContent(cell.getContent());
            }
        }
        if (intoRow) {
            for (int i = 0; i < from.length; i++) {
                if (cleared == null || cleared[i]) {
                    field(from[i]).tryToSetContent(null);
                }
            }
        }
        JTable table = table();
        if (table != null) {
            table.repaint();
        }
    }

    private SubDataSet rows() {
        return (SubDataSet) vd.getDocument().ds(list);
    }

    private DataSet row(int i) {
        return ((DataSet) rows().getAllAt(i)).ds("normal");
    }

    private DataField field(String path) {
        return (DataField) vd.getDocument().getData(path);
    }

    private static DataField rowField(DataSet row, String path) {
        Data d = row.getData(path);
        return d != null ? (DataField) d : row.addPath(path);
    }

    private int selectedRow() {
        JTable table = table();
        return table == null ? -1 : table.getSelectedRow();
    }

    private JTable table() {
        Object t = callPage(tableGetter);
        return t instanceof JTable ? (JTable) t : null;
    }

    /** The page of the document whose table getter gives the table of this list, else the first having the getter. */
    private KVisualPage page() {
        KVisualPage first = null;
        for (int f = 0; f < vd.getVisualFormCount(); f++) {
            VisualForm form = vd.getVisualFormAt(f);
            for (int p = 0; p < form.getPageCount(); p++) {
                try {
                    Object table = form.getPage(p).getClass().getMethod(tableGetter).invoke(form.getPage(p));
                    first = first == null ? form.getPage(p) : first;
                    if (table instanceof JTable && ((JTable) table).getClientProperty(SubDataSet.class) == rows()) {
                        return form.getPage(p);
                    }
                } catch (NoSuchMethodException e) {
                    // another page has it
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(tableGetter, e.getCause());
                }
            }
        }
        return first;
    }

    /** Calls the table page's method of that name; a page without it is left alone. */
    private Object callPage(String name) {
        KVisualPage page = page();
        if (name == null || page == null) {
            return null;
        }
        try {
            Method m = page.getClass().getMethod(name);
            return m.invoke(page);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e.getCause());
        }
    }
}
