/*
 * On document verification, fills in a blank office or airline when the user is authorised for
 * exactly one. A blank one is refused when the user's list has several entries. Each side asks the
 * server for its own list, and an empty list or ALL leaves the field blank and passes.
 */
package un.asyman.printouts.airportStats.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.TransactionEvent;

import un.asyman.printouts.airportStats.C_airportStats;
import un.asyman.printouts.airportStats.D_airportStats;
import un.kernel.core.Rule;

public class R_DocumentVerify  extends Rule {
	
	private D_airportStats doc;

	public R_DocumentVerify (D_airportStats doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e)
	{
		if(doc == null)
			return;
		
		String office = "";
		office = this.doc.ds("IDE").ds("CUO").de("COD").getString("");
		DataSet result = null;
		// The office list is fetched even when an office is already entered, but it is used only
		// if the office is blank.
		TransactionEvent te = doc.applyMiddleEvent(
			C_airportStats.GET_USR_AUTHORIZED_CUO, new DataSet());
		
		result = te.getResult();
		
		if(result != null) {
			String usrAuthorizedCuos = result.de("user authorized customs offices")
				.getString("").trim();	
			if(!usrAuthorizedCuos.equals("") && !usrAuthorizedCuos.equalsIgnoreCase("ALL") &&
					"".equals(office)){
				// For example, "A1" gives one value and A1 becomes the office, while "A1,B2" gives
				// two values and raises the error. The whole string was already trimmed, so a
				// single value needs no further trim.
				String [] values = usrAuthorizedCuos.split(",");
				
				if(values != null){
					if(values.length != 1){
						setError(this.doc.ds("IDE").ds("CUO").de("COD"), lng("You are " 
							+ "not authorized to view all offices") + "\n" 
							+ lng("Kindly choose an office"), this.doc.ds("IDE").ds("CUO").de("COD"), 
							KernelEventConstants.DATA_VERIFY);
						// Returning here skips the airline step, so at most one of the two errors
						// is reported per verification.
						return;
					} else this.doc.ds("IDE").ds("CUO").de("COD").tryToSetContent(values[0]);
				}
			}
		}
		
		String carrier = "";
		carrier = this.doc.ds("CAR").de("COD").getString("");

		// An airline already entered ends the rule; R_ChkAuthorisedCarrier checks its
		// authorisation.
		if(!"".equals(carrier))
			return;
			
		te = doc.applyMiddleEvent(
			C_airportStats.GET_USR_AUTHORIZED_CAR, new DataSet());
		
		result = te.getResult();
		
		if(result == null)
			return;
		
		String usrAuthorizedCars = result.de("user authorized carriers")
			.getString("").trim();	
		if(!usrAuthorizedCars.equals("") && !usrAuthorizedCars.equalsIgnoreCase("ALL")){
			String [] values = usrAuthorizedCars.split(",");
			
			if(values != null){
				if(values.length != 1){
					setError(this.doc.ds("CAR").de("COD"), lng("You are " 
						+ "not authorized to view all airlines") + "\n" 
						+ lng("Kindly choose an airline"), this.doc.ds("CAR").de("COD"), 
						KernelEventConstants.DATA_VERIFY);
					return;
				} else this.doc.ds("CAR").de("COD").tryToSetContent(values[0]);
			}

		}

	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}

}
