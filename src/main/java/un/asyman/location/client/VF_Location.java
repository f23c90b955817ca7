package un.asyman.location.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form that holds a single page, VP_Location, under a localized name.
 */
public class VF_Location extends VisualForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new VF_Location
	 */
	public VF_Location() {
		super();
                setName(lng("Waybills location"));
	}



	/**
	 * Method initializePages.  Creates a new VP_Location and adds it to the form
	 */
	 public void initializePages() {
		 addPage(new VP_Location());
	 }

	 /**
	  *
	  * @return the isTabbedPaneAlwaysVisible
	  */
	 public boolean isTabbedPaneAlwaysVisible() {
		 // The tab strip is not forced to show. This form adds only one page.
		 return false;
	 }
         
         /**
		 *  Shortcut for {@link so.i18n.IntlObj#createMessage(String, String)}
		 */
		public static String lng(String property){
			return IntlObj.createMessage("un.asyman", property);
                }
}
