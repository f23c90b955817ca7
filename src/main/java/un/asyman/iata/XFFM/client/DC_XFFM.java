/*
 * Client-side document class for XFFM; adds nothing to ClientDocument itself.
 */
package un.asyman.iata.XFFM.client;

import so.kernel.client.ClientDocument;

public class DC_XFFM  extends ClientDocument{
}
