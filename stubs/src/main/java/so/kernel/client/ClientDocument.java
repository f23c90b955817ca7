// Stand-in for the framework's client document (not available): the base of the DC_ classes,
// whose initRules overloads the host calls.
package so.kernel.client;

public class ClientDocument {
}
