// Stand-in for the scanning module's document class (not available): its presence tells the
// pages that scanned documents can be attached (the server stand-in answers for them).
package un.asyscan.scan;

public class D_Scan {
}
