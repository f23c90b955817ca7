// Stand-in for the framework's mail kept in a mail box folder (not available).
package so.kernel.core.mail;

public interface MailItem {
}
