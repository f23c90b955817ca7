// Stand-in for the framework's sub-document (not available): a row with a "normal" segment (its
// data) and a "keys" segment; ds()/de() of a name it lacks fall through to "normal".
package so.kernel.core;

import so.kernel.core.interfaces.DocumentInterface;

public class SubDocument extends DataSet implements DocumentInterface {

    public SubDocument() {
        super("ROW");
        addData(new DataSet("normal"));
        addData(new DataSet("keys"));
    }

    @Override
    public Data getChild(String name) {
        Data d = super.getChild(name);
        if (d == null && !"normal".equals(name)) {
            d = ((DataSet) super.getChild("normal")).getChild(name);
        }
        return d;
    }

    @Override
    public Data copy() {
        SubDocument s = newRow();
        s.children.clear();
        copyChildrenTo(s);
        return s;
    }

    SubDocument newRow() {
        return new SubDocument();
    }
}
