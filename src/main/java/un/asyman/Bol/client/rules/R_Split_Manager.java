package un.asyman.Bol.client.rules;

import so.kernel.client.VisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asyman.Bol.client.VP_Split;

/** This class adds a new line or updates the selected line
 *  of the split page of the selected form
 */
public class R_Split_Manager extends Rule {
	private VisualDocument vDoc=null;
	
	public R_Split_Manager(VisualDocument vDoc) 
	{		
		this.vDoc = vDoc;
	
	}
	
	protected void apply(KernelEvent e) 
	{
		int eventId = e.getID();
		
		VisualForm vForm = vDoc.getSelectedForm();
		// The selected page must be a VP_Split, or the cast throws.
		VP_Split vp_Split = (VP_Split)vForm.getSelectedPage();
		
		// Event 2629 adds a line and 2630 updates one; any other id does nothing.
		if (eventId == 2629)
		{
			vp_Split.newLine();
		}
		else if(eventId == 2630)
		{
			// The row is passed one-based; with no selection getSelectedRow returns -1, so 0 is
			// passed.
			vp_Split.updateLine((vp_Split.getTable().getSelectedRow()+1));
		}
	}
}
