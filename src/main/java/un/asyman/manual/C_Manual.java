package un.asyman.manual;

/**
 * Shared by the manual discharge page and rules; it declares no constant.
 */
public interface C_Manual {
}
