// Stand-in for the shared kernel's combo rule (not available): the verified field's value goes to
// the target field when it is one of the combo's values; any other value clears the target.
package un.kernel.util;

import java.util.Arrays;

import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

public class SetComboValue extends Rule {
    private final Object[] values;
    private final DataField target;

    public SetComboValue(Document doc, Object values, DataField target) {
        this.values = (Object[]) values;
        this.target = target;
    }

    @Override
    protected void apply(KernelEvent e) {
        String value = e.getDataField().getString("").trim();
        target.tryToSetContent(Arrays.asList(values).contains(value) ? value : null);
    }
}
