/*
 * Verifies a scanned-document reference entered in SCNTMP, except in the View operation or when
 * its date or reference is empty. REF and the date are sent as middle event 21246. The reply's
 * instance id, document code, document name and CAR value are copied into SCNTMP, or an error is
 * put on both the date and reference fields.
 */
package un.asyman.Bol.client.rules;

import java.text.SimpleDateFormat;
import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.TransactionEvent;

import un.asyman.Bol.D_Bol;
import un.kernel.core.Rule;

public class R_ChkScan
    extends Rule {
  private D_Bol bol;

  public R_ChkScan(D_Bol bol) {
	this.bol =bol;
  }

  protected void apply(KernelEvent e) {
    //do not do the verifications and server calls in case of the view operation
    DataField d = e.getDataField();
    if(!"View".equals(d.getDocument().getStartedOperation().getName()))
    {
	    //if anything is empty then do nothing
	    if ( (bol.ds("SCNTMP").de("DAT").getContent() == null) || (bol.ds("SCNTMP").de("REF").getContent()==null))
	      return;

	    //create DS with req data
    	DataSet source = new DataSet();
	    source.seg("SCN").add("REF");
	    source.ds("SCN").add("DAT");
	    source.ds("SCN").de("REF").tryToSetContent(bol.ds("SCNTMP").de("REF").getContent());

	    // The date is sent as text, with day and month padded to two digits and a four-digit year,
	    // for example 05/03/2024 in dd/MM/yyyy order.
	    Date scanDate =  (Date)bol.ds("SCNTMP").de("DAT").getContent() ;
	    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	    String scanDateStr= formatter.format(scanDate);

	    source.ds("SCN").de("DAT").tryToSetContent(scanDateStr);

	    MessageDestination md = getList( new MessageDestination[]
	                                {bol.ds("SCNTMP").de("DAT"), bol.ds("SCNTMP").de("REF")}
	                             );

	    //mandatory for error reporting to distinguish with //true// server call
	    bol.ds("SCNTMP").de("INSTANCE_ID").tryToSetContent(-1) ;


	    // Error cases are an exception or missing result, then a result without an INSTANCE_ID
	    // field, then INSTANCE_ID -1. getInt(-1) also yields -1 when the value cannot be read. In
	    // every error case INSTANCE_ID keeps the -1 set just before the call.
	    TransactionEvent te = bol.applyMiddleEvent(21246,source);
	    if (te.getException()!=null || te.getResult()==null)
	    	setError(md, lng("System error: Server exception in rule "+"un.broker.asygen.client.rules.R_ChkScan"), e);
	    else if (te.getResult().de("INSTANCE_ID")==null)
	      setError(md, lng("Scan document code incorrect"), e);
	    else {
	      DataSet result = te.getResult() ;
	      if (result.de("INSTANCE_ID").getInt(-1)==-1)
	        setError(md, lng("Scanned document not found"), e);
	      else {
	        bol.ds("SCNTMP").de("INSTANCE_ID").tryToSetContent(result.de("INSTANCE_ID").getInt(-1));
	        bol.ds("SCNTMP").ds("DOC").de("COD").tryToSetContent(result.ds("DOC").de("COD").getString(""));
	        bol.ds("SCNTMP").ds("DOC").de("NAM").tryToSetContent(result.ds("DOC").de("NAM").getString(""));
	        // OWN is filled from the reply's CAR field, not from a field named OWN.
	        bol.ds("SCNTMP").de("OWN").tryToSetContent(result.de("CAR").getString(""));
	      }
	    }
    }
  }

  /**
   * Resolves a message key in the "un.asyman" domain.
   */
  private static String lng(String property) {
    return IntlObj.createMessage("un.asyman",property);
}

}
