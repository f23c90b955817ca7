// Stand-in for the framework's mail window action (not available): its source is the window.
package so.kernel.client.mail;

import java.util.EventObject;

public class VDMailActivateEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public VDMailActivateEvent(VDMail source) {
        super(source);
    }
}
