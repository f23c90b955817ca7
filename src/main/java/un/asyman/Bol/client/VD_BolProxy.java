package un.asyman.Bol.client;

/**
 * Proxy class VD_Bol
 */

public class VD_BolProxy extends VD_Bol {
	/**
	 * Adds nothing to VD_Bol beyond its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
}
