package un.asyman.ctn;

/**
 * Shared by the container page and rules; it declares no constant.
 */
public interface C_Ctn {
}
