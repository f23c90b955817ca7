package un.asyman.Bol;

import so.kernel.core.xml.Document2XMLSpec;

/**
 * The waybill's XML file: its manifest key and data, containers, export declarations, commodities,
 * freight, vehicles, dangerous goods and split lines, without the entry records, the user's
 * properties and the lists the server computes (history, previous documents, risk).
 */
public class X_Bol {
	public static Document2XMLSpec getDocumentToXMLSpec() {
		return new Document2XMLSpec("IDE", "GEN", "BOL", "CTN", "SAD", "HS6", "FRG", "VEH", "DGL", "LIN");
	}
}
