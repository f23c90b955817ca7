package un.asyman.printing;

/**
 * Constants of the manifest and waybill printouts.
 */
public interface C_Printing {
    /** Middle event answering a printout request with the zipped PDF in PDF, or ERR_MSG. */
    int PRINT_MANIFEST = 3025;
}
