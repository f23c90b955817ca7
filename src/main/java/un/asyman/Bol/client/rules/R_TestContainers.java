package un.asyman.Bol.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.C_Bol;
import un.asyman.Bol.D_Bol;
import un.globalConfig.util.GlobalConfigUtilities;
import un.kernel.util.AWUtil;

/** This class test the container identification and sets an error message in case of failure
 */

public class R_TestContainers extends Rule implements C_Bol
{
    /**
     * Checks a container number against the document's customs office and sets an error on the
     * field for each kind of failure.
     */
    public void apply(KernelEvent e)
    {
        D_Bol doc = null;
        DataField dataF = null;
	
	//if the rule is apply on TMP or IDT
	if(e.getData() instanceof D_Bol)
	{
	    doc = (D_Bol)e.getData();
	    // When the data is the document itself, TMP IDT is the field checked.
	    dataF = doc.ds("TMP").de("IDT");
	}
	//otherwise the rule is applied on a field of a segment of the document
	else if(e.getData().getDocument() instanceof D_Bol)
	{
	    doc = (D_Bol)e.getData().getDocument();
	    dataF = e.getDataField();
	}
	
	String containerID = dataF.getString("");
	
	if(!containerID.equals(""))
	{
		AWUtil.CTN_RESULT checkCtnFull = AWUtil.checkCtnFull(dataF.getContentString(), doc.ds("IDE").ds("CUO").de("COD").getString("").trim());
		if (AWUtil.CTN_RESULT.ERROR_CHECK_DIGIT.equals(checkCtnFull))
		{
			setError(dataF, lng("Container number does not conform with ISO 6346 check digit"));
		}
		else if (AWUtil.CTN_RESULT.ERROR_EMPTY.equals(checkCtnFull))
		{
			setError(dataF, lng("Container number cannot be empty"));
		}
		else if (AWUtil.CTN_RESULT.ERROR_WHITESPACE.equals(checkCtnFull))
		{
			setError(dataF, lng("Whitespaces are not allowed in container number"));
		}
		else if (!AWUtil.CTN_RESULT.OK.equals(checkCtnFull))
		{
			setError(dataF, lng("Invalid container number"));
		}
        }
    }
    
    
    public static String testContainer(DataField dataF, D_Bol doc)
    {
        return testContainer(dataF.getString(""), doc);
    }
    
    /**
     * Returns "" when the number passes, otherwise a ULD or BIC error message; an empty number
     * always returns "".
     */
    public static String testContainer(String NumConteneur, D_Bol doc)
    {
        String error_msg_ULD = null;
        String error_msg_BIC = null;
        
        if(NumConteneur.equals(""))
            return "";
        
        //Check if the config for the ULD/ULC Check is set
        String AuthorizedCuosULD = GlobalConfigUtilities.getProperty(doc, ".AW.ULDContainerCheckCuos");
        //test for an empty string or if the value is null return the msg_error of BIC
        if(AuthorizedCuosULD == null || AuthorizedCuosULD.equals(""))
        {}
        else //Check if the current cuo exists in the list of the authorized cuos
        {	
            String currentCuo = doc.ds("IDE").ds("CUO").de("COD").getString("");
            
            //Put return quantities values of $Global.Client.AW.ULDContainerCheckCuos in a string array
            String[] cuos = AuthorizedCuosULD.split(",");
            
            if(cuos != null && cuos.length > 0)
            {
                for(int i=0; i<cuos.length; i++)
                    if(cuos[i].equals(currentCuo))
                    {
                        error_msg_ULD = R_TestULD_Code.apply(NumConteneur);
                        break;
                    }
            }
        }
        
        //test if there is no error or the ULD Check is already passed so we break the tests
        if((error_msg_ULD != null && error_msg_ULD.equals("")))
            return "";
	    	
	//if the BIC Container Check is enabled
        if(!"N".equals(GlobalConfigUtilities.getProperty(doc, ".AW.DecStd.BICCheck")))
        //Container Check
        {
            error_msg_BIC = R_TestBIC_Code.apply(NumConteneur);
        }    	
        
        if(error_msg_ULD == null)
        {
            if(error_msg_BIC == null || error_msg_BIC.equals(""))
                return "";
            else
	            return error_msg_BIC;
        }
        else
        {
            // When ULD failed, its message is returned if BIC also failed or was not run; a
            // passing BIC check ("") overrides the ULD failure.
            if(error_msg_BIC == null || !error_msg_BIC.equals(""))
		return error_msg_ULD;
	    else
                return "";
            
        }
    }
    
    private static String lng(String property)
    {
        return IntlObj.createMessage("un.asyman",property);
    }
}
