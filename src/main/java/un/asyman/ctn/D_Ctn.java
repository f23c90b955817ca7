package un.asyman.ctn;

import so.kernel.core.DataSet;
import so.kernel.core.Document;

/**
 * A container record: the manifest it belongs to (office, voyage, departure date) and the
 * container's own particulars.
 */
public class D_Ctn extends Document {
	public void define_DataModel() {
		DataSet ide = seg("IDE");
		ide.seg("CUO").add("COD");
		ide.ds("CUO").add("NAM");
		ide.add("VOY");
		ide.add("DAT");
		for (String name : new String[] { "IDT", "NBR", "TYP", "FUL", "SEA", "MK1", "MK2", "PTY", "LNG" }) {
			add(name);
		}
	}
}
