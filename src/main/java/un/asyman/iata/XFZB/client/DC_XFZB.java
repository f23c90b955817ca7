/*
 * Client-side document class for XFZB; adds nothing to ClientDocument itself.
 */
package un.asyman.iata.XFZB.client;

import so.kernel.client.ClientDocument;

public class DC_XFZB  extends ClientDocument{
}
