// Stand-in for the framework's text-field binding (not available): the field shows the value
// and sets what is typed on Enter or when it loses focus; it follows the field's enabled state
// and shows its error messages.
package so.kernel.core.client.facets;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJTextField extends VisualFacet<JTextComponent> {
    public static final String DATE = "dd/MM/yyyy";
    private final String format;
    private final String tip;

    public VisualFacetJTextField(Data data, JTextField field) {
        this(data, field, "");
    }

    /** format: "Date", a numeric format ("N..." or a named one) or a text format ("UX17": upper case). */
    public VisualFacetJTextField(Data data, JTextComponent field, String format) {
        super(data, field);
        this.format = format == null ? "" : format;
        this.tip = field.getToolTipText();
        DataField df = getDataField();
        if (df == null) {
            return;
        }
        show();
        field.putClientProperty(VisualFacetJTextField.class, this);
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        if (field instanceof JTextField) {
            ((JTextField) field).addActionListener(e -> commit());
        }
        df.addPropertyChangeListener(e -> show());
    }

    private void show() {
        DataField df = getDataField();
        Object v = df.getContent();
        String text = v instanceof Date ? new SimpleDateFormat(DATE).format((Date) v) : v == null ? "" : v.toString();
        if (!text.equals(component.getText())) {
            component.setText(text);
        }
        component.setEditable(df.isEnabled());
        boolean error = !df.getMessages().isEmpty();
        component.setBackground(error ? new Color(255, 210, 210) : df.isEnabled() ? Color.WHITE : null);
        component.setToolTipText(error ? df.getMessages().stream().map(m -> m.getMessage()).collect(Collectors.joining("; ")) : tip);
    }

    protected boolean isDecimal() {
        return format.equals("Pack_Nbr") || format.equals("WGT");
    }

    /** Sets the typed text, converted by the format; text that does not convert is marked in error. */
    public void commit() {
        DataField df = getDataField();
        String text = component.getText().trim();
        Object value = text;
        try {
            if (text.isEmpty()) {
                value = null;
            } else if (format.equals("Date")) {
                SimpleDateFormat f = new SimpleDateFormat(DATE);
                f.setLenient(false);
                value = f.parse(text);
            } else if (isDecimal()) {
                value = new BigDecimal(text);
            } else if (format.startsWith("U")) {
                value = text.toUpperCase();
            }
        } catch (ParseException | NumberFormatException e) {
            df.addMessage("Wrong format: " + text, so.kernel.core.KernelEventConstants.DATA_VERIFY);
            return;
        }
        df.tryToSetContent(value);
        show();
    }
}
