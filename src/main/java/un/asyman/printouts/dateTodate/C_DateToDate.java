package un.asyman.printouts.dateTodate;

/**
 * Constants of the manifest date to date report.
 */
public interface C_DateToDate {
}
