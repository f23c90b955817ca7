// Stand-in for the attachment service's binding (not available): the file list shows the files
// attached to the field (a list of {properties..., file name, content}); Add picks a file of the
// filter and asks each property column's value, Remove drops the selected file.
package so.ems.client.facet;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.table.AbstractTableModel;

import so.ems.convertor.BigInt2BytesConvertor;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.swing.KOptionPane;
import so.swing.filelist.KFileFilter;
import so.swing.filelist.KFileList;
import un.adtcommons.client.visual.AWVisualTemplate;

public class VisualFacetEMS extends VisualFacet<KFileList> {

    public VisualFacetEMS(AWVisualTemplate page, DataField field, KFileList list, BigInt2BytesConvertor convertor,
            KFileFilter filter, boolean b1, boolean b2, DefaultPropertyModel model, KFileList.Buttons[] buttons) {
        super(field, list);
        List<Object> columns = model.columns;
        AbstractTableModel table = new AbstractTableModel() {
            public int getRowCount() {
                return files().size();
            }

            public int getColumnCount() {
                return columns.size();
            }

            @Override
            public String getColumnName(int c) {
                Object col = columns.get(c);
                return col instanceof PropertyColumnWithVisualFacet ? ((PropertyColumnWithVisualFacet) col).name : col.toString();
            }

            public Object getValueAt(int r, int c) {
                return DefaultPropertyModel.PROGRESS.equals(columns.get(c)) ? "100%" : files().get(r)[c];
            }
        };
        list.getTable().setModel(table);
        list.getAddButton().addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(filter);
            if (chooser.showOpenDialog(page) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            Object[] file = new Object[columns.size() + 1];
            for (int c = 0; c < columns.size(); c++) {
                Object col = columns.get(c);
                file[c] = col instanceof PropertyColumnWithVisualFacet ? ((PropertyColumnWithVisualFacet) col).builder.choose(page)
                        : chooser.getSelectedFile().getName();
                if (file[c] == null) {
                    return;
                }
            }
            try {
                file[columns.size()] = Files.readAllBytes(chooser.getSelectedFile().toPath());
            } catch (IOException ex) {
                KOptionPane.showMessageDialog(page, ex.getMessage());
                return;
            }
            List<Object[]> files = new ArrayList<>(files());
            files.add(file);
            field.tryToSetContent(files);
        });
        list.getRemoveButton().addActionListener(e -> {
            int r = list.getTable().getSelectedRow();
            if (r >= 0) {
                List<Object[]> files = new ArrayList<>(files());
                files.remove(r);
                field.tryToSetContent(files);
            }
        });
        Runnable show = () -> {
            table.fireTableDataChanged();
            list.getAddButton().setEnabled(field.isEnabled());
            list.getRemoveButton().setEnabled(field.isEnabled());
        };
        show.run();
        field.addPropertyChangeListener(e -> show.run());
    }

    @SuppressWarnings("unchecked")
    private List<Object[]> files() {
        Object files = getDataField().getContent();
        return files == null ? List.of() : (List<Object[]>) files;
    }
}
