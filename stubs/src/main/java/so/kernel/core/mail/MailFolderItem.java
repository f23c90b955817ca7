// Stand-in for the framework's mail box folder (not available): Drafts, Templates, ...
package so.kernel.core.mail;

public interface MailFolderItem {
    String getName();
}
