// Stand-in for the framework's event ids (not available). DATA_CHANGED and DATA_VERIFY are the
// numbers the code uses raw; the others stay clear of the project's own ids (261, 1031 and up).
package so.kernel.core;

public interface KernelEventConstants {
    int IMPOSSIBLE_EVENT = 0;
    int DOCUMENT_INIT = 1;
    int GUI_DOCUMENT_INIT = 2;
    int DOCUMENT_VERIFY = 3;
    int DOCUMENT_ALWAYS_VERIFY = 4;
    int DOCUMENT_FINAL_VERIFICATION = 5;
    int FINAL_ACTION_REQUESTED = 6;
    int OPERATION_DONE = 7;
    int GUI_FORM_GAIN_FOCUS = 8;
    int DOCUMENT_CLOSE = 9;
    int START_OPERATION = 10;
    int SEND_MAIL = 11;
    int DATA_CHANGED = 17;
    int DATA_VERIFY = 19;
}
