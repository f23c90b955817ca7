// Stand-in for the framework's wildcard handler (not available): the desktop hands it the socket
// of a search's result stream, or rejects it when there is none.
package so.kernel.core;

import java.io.IOException;
import java.net.Socket;

public abstract class KTLHandler {
    private volatile boolean finished;

    protected abstract void implRun(Socket socket);

    protected abstract void implReject();

    public final void run(Socket socket) {
        try (Socket s = socket) {
            implRun(s);
        } catch (IOException e) {
            // the stream is read; closing it cannot lose anything
        } finally {
            finished = true;
        }
    }

    public final void reject() {
        implReject();
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
