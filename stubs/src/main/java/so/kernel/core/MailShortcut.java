// Stand-in for the framework's shortcut to a mail of a mail box folder (not available).
package so.kernel.core;

import so.kernel.core.mail.MailFolderItem;

public interface MailShortcut {
    MailFolderItem getFolderItem();
}
