// Stand-in for the framework's mail window listener (not available): what its buttons ask for.
package so.kernel.client.mail;

public interface VDMailActivateListener {
    void sendMail(VDMailActivateEvent event);

    void saveAsToDraft(VDMailActivateEvent event);

    void saveAsToTemplates(VDMailActivateEvent event);
}
