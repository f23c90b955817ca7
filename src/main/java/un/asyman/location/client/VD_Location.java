package un.asyman.location.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.client.Zoomable;

/**
 * Visual document with a single form, VF_Location. Its title is localized from "Waybills
 * location".
 */
public class VD_Location extends KVisualDocument implements Zoomable {

	 private static final long serialVersionUID = 1L;

	 /**
	  * Constructs a new VD_Location
	  */
	 public VD_Location() {
                 setTitle(lng("Waybills location"));
	 }

	 /**
	  * Initializes the forms of the current document
	  */
	 public void initializeForms(){
		addForm(new VF_Location());
		// The size is taken after the form has been added, so the preferred size includes that
		// form.
		setSize(getPreferredSize());
	 }
         
         /**
		 *  Shortcut for {@link so.i18n.IntlObj#createMessage(String, String)}
		 */
		public static String lng(String property){
			return IntlObj.createMessage("un.asyman", property);
		}

}
