package un.asyman.printouts.cxmlStats;

/**
 * Middle events of the Cargo-XML messages statistics request.
 */
public interface C_cxmlStats {
    /** Answers "user authorized carriers": comma-separated codes, "" or ALL for any. */
    int GET_USR_AUTHORIZED_CAR = 3055;
}
