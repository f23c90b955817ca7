/*
 * Empty marker interface for the discharge page and rules; it declares no constants.
 */
package un.asyman.discharge;

public interface C_Discharge {
}
