/*
 * Empty marker interface shared by the location rules; it declares no constants.
 */
package un.asyman.location;

public interface C_Location {
}
