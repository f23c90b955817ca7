package un.asyman.agentrelease.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;
import so.kernel.client.Zoomable;

/**
 * 
 * Represents the Multiple Agent Release Visual Document
 * 
 */
public class VD_AgentRelease extends KVisualDocument implements Zoomable {

   private static final long serialVersionUID = 1L;

   public VD_AgentRelease() {
      super();
      setTitle(lng("Multiple Agent Release"));
   }

   /**
    * Adds the agent release form
    */
   public void initializeForms() {
      addForm(new VF_AgentRelease());
      // Sizing happens after the form is added, so the preferred size takes the form into account.
      setSize(getPreferredSize());
   }

   /**
    * @param msg
    * @return {@link String}
    */
   public static String lng(String msg) {
      // All text in this module is resolved against the "un.asyman" message set.
      return IntlObj.createMessage("un.asyman", msg);
   }
}
