/*
 * During the "Request Report" operation, checks that the entered customs office code is among the
 * offices the server lists for the user. If it is not, an error is set on the office code element.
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

public class R_ChkAuthorisedOffice extends Rule {

		private D_airportStats doc;
		
		public R_ChkAuthorisedOffice(D_airportStats doc) {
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
			
			// A blank office passes here; R_DocumentVerify handles a blank office when the whole
			// document is verified.
			String office = doc.ds("IDE").ds("CUO").de("COD").getString("");
			
			if("".equals(office))
				return;
			
			DataSet result = null;
			if (doc.getOperationClassName().equals("Request Report")) {
				TransactionEvent te = doc.applyMiddleEvent(
					C_airportStats.GET_USR_AUTHORIZED_CUO, new DataSet());
				
				result = te.getResult();
				
				if (result == null)
					return;

				boolean authorized = false;
				String usrAuthorizedCuos = result.de("user authorized customs offices")
					.getString("").trim();	
				if (usrAuthorizedCuos != null && !usrAuthorizedCuos.equals("")
						&& !usrAuthorizedCuos.equalsIgnoreCase("ALL"))
				{
					// Tokens are trimmed and matched regardless of case, so "a1" matches the list
					// "B2, A1". The loop keeps running after a match, and the result stays true.
					StringTokenizer st = new StringTokenizer(usrAuthorizedCuos, ",");
		            while (st.hasMoreTokens()) {
		            	String usrAuthorizedCuo = st.nextToken().trim();
		            	if (usrAuthorizedCuo.equalsIgnoreCase(office.trim()))
		            		authorized = true;
		            }
		            
		            // Only an explicit list can fail; an empty list or ALL never reaches this
		            // check.
		            if(!authorized) {
						setError(doc.ds("IDE").ds("CUO").de("COD"), lng("Warning  You are " 
							+ "not authorized to process reports in this office"));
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
