/*
 * During the "Request Report" operation, checks that the entered airline appears in the user's
 * authorised list, which is fetched from the server. If it does not, the carrier code element is
 * flagged with an error.
 */
package un.asyman.printouts.airportStats.client.rules;

import java.util.StringTokenizer;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;

import un.asyman.printouts.airportStats.C_airportStats;
import un.asyman.printouts.airportStats.D_airportStats;
import un.kernel.core.Rule;

public class R_ChkAuthorisedCarrier extends Rule {

	private D_airportStats doc;
	
	public R_ChkAuthorisedCarrier(D_airportStats doc) {
		this.doc = doc;
	}

	/**
	 * The check runs only during "Request Report". An empty code, a null result, an empty
	 * authorisation list or ALL all pass without error.
	 */
	public void apply(KernelEvent e)
	{
		if (doc == null)
			return;
		
		// A blank code skips the check, so leaving the airline empty is not refused here.
		String carrier = doc.ds("CAR").de("COD").getString("");
		
		if("".equals(carrier))
			return;
		
		DataSet result = null;
		// Outside that operation no server call is made and the value passes.
		if (doc.getOperationClassName().equals("Request Report")) {
			TransactionEvent te = doc.applyMiddleEvent(
				C_airportStats.GET_USR_AUTHORIZED_CAR, new DataSet());
			
			result = te.getResult();
			
			if (result == null)
				return;

			boolean authorized = false;
			String usrAuthorizedCars = result.de("user authorized carriers")
				.getString("").trim();	
			if (usrAuthorizedCars != null && !usrAuthorizedCars.equals("")
					&& !usrAuthorizedCars.equalsIgnoreCase("ALL"))
			{
				// Entries are split on commas, trimmed and compared case-insensitively. For
				// example, with the list "BA, lh" and the code "LH", the second token matches.
				StringTokenizer st = new StringTokenizer(usrAuthorizedCars, ",");
	            while (st.hasMoreTokens()) {
	            	String usrAuthorizedCar = st.nextToken().trim();
	            	if (usrAuthorizedCar.equalsIgnoreCase(carrier.trim()))
	            		authorized = true;
	            }
	            
	            if(!authorized) {
					setError(doc.ds("CAR").de("COD"), lng("Warning  You are " 
						+ "not authorized to process reports with this airline"));
					return;
				}
			}
		}
	}
	
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asyman", property);
	}
}
