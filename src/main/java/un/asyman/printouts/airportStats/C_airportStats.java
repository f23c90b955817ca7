package un.asyman.printouts.airportStats;

/**
 * Middle events of the airport cargo statistics request.
 */
public interface C_airportStats {
    /** Answers "user authorized customs offices": comma-separated codes, "" or ALL for any. */
    int GET_USR_AUTHORIZED_CUO = 3054;
    /** Answers "user authorized carriers": comma-separated codes, "" or ALL for any. */
    int GET_USR_AUTHORIZED_CAR = 3055;
}
