package un.asyman.Gen;

/**
 * Constants of the manifest general segment: the events its own pages fire.
 */
public interface C_Gen {
    /** Operation event asking the host to open the T1 of a transit voyage. */
    int VIEW_T1 = 1136;
    /** Fired by the co-loader page's "Remove"; a rule consuming it refuses the removal. */
    int DELETE_COLOADER = 4094;
    /** The operation whose final action records that a co-loader has validated its waybills. */
    String COLOADER_VALIDATION = "Co-loader validation";
}
