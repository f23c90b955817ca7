// Stand-in for the framework's search stream, reading side (not available).
package so.kernel.core.search;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Map;

public class SearchResultInputStream extends ObjectInputStream {
    public SearchResultInputStream(InputStream in) throws IOException {
        super(in);
    }

    @SuppressWarnings("unchecked")
    public ResultItem readResult() throws IOException, ClassNotFoundException {
        String status = (String) readObject();
        ResultItem item = new ResultItem((String) readObject());
        item.setStatus(status);
        for (Map.Entry<String, Object> k : ((Map<String, Object>) readObject()).entrySet()) {
            item.addKey(k.getKey(), k.getValue());
        }
        for (Map.Entry<String, Object> v : ((Map<String, Object>) readObject()).entrySet()) {
            item.addViewableData(v.getKey(), v.getValue());
        }
        return item;
    }
}
