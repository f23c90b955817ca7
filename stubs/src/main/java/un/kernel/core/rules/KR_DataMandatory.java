// Stand-in for the shared kernel's mandatory-field rule (not available): the framework's one.
package un.kernel.core.rules;

public class KR_DataMandatory extends so.kernel.core.rules.KR_DataMandatory {
}
