// Stand-in for the declaration module's document class (not available): its presence tells the
// waybill that export declarations can be checked (the server stand-in answers for them).
package un.broker.asysad;

public class D_asysad {
}
