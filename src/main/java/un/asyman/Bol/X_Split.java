package un.asyman.Bol;

import so.kernel.core.xml.Document2XMLSpec;

/**
 * The split lines file of a waybill: only its lines (LIN).
 */
public class X_Split {
	public static Document2XMLSpec getDocumentToXMLSpec() {
		return new Document2XMLSpec("LIN");
	}
}
