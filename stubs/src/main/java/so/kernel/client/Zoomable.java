// Stand-in for the framework's marker of zoomable windows (not available).
package so.kernel.client;

public interface Zoomable {
}
