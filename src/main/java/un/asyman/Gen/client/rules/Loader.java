package un.asyman.Gen.client.rules;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import so.kernel.client.PleaseWait;
import so.kernel.core.Data;
import so.kernel.core.KTLHandler;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchResultInputStream;
import so.kernel.core.search.SearchResultOutputStream;

/**
 * Reads the waybills found for the manifest from the socket handed over by registerWildCard, by
 * reference, and orders them into the tree shown on the waybills page: each waybill followed by
 * those whose master (BOL.PRV) it is, split lines included.
 */
public class Loader extends KTLHandler {
  private final Map items = new HashMap();

  /** The waybills in tree order (ResultItem[]). */
  public Object tree = new ResultItem[0];

  protected void implReject() {
  }

  protected void implRun(Socket socket) {
    try {
      PleaseWait.enterSection();
      SearchResultOutputStream out = new SearchResultOutputStream(socket.getOutputStream());
      out.writeInt(273);
      out.flush();
      SearchResultInputStream in = new SearchResultInputStream(socket.getInputStream());
      // The server answers 4369, then one result per request (17) until it ends with 18 or 2.
      if (in.readInt() == 4369) {
        boolean stopped = false;
        while (!stopped) {
          out.writeInt(1);
          out.flush();
          int iCmd = in.readInt();
          if (iCmd == 17) {
            ResultItem item = in.readResult();
            if (item != null) {
              items.put(text(item, "IDE.REF"), item);
            }
          } else {
            stopped = true;
            if (iCmd == 18 || iCmd == 2) {
              out.writeInt(4369);
              out.flush();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      PleaseWait.leaveSection();
    }
  }

  /** The waybills by reference, once the whole result has been read. */
  public Map getItems() {
    while (!isFinished()) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
    return items;
  }

  /**
   * Puts into the tree the waybills of allBol at one depth, by reference: at level 0 those whose
   * master is not listed, at the next levels those whose master is already placed (right after
   * it), until none is left.
   */
  public void puttingAllBol(HashMap placed, Map allBol, int level) {
    List list = new ArrayList(Arrays.asList((ResultItem[]) tree));
    boolean more = false;
    for (Object o : new TreeMap(allBol).entrySet()) {
      Map.Entry e = (Map.Entry) o;
      ResultItem item = (ResultItem) e.getValue();
      String master = text(item, "BOL.PRV");
      if (placed.containsKey(e.getKey()) || (level == 0 ? allBol.containsKey(master) : !placed.containsKey(master))) {
        continue;
      }
      int at = list.size();
      if (level > 0) {
        at = list.indexOf(placed.get(master)) + 1;
        while (at < list.size() && master.equals(text((ResultItem) list.get(at), "BOL.PRV"))) {
          at++;
        }
      }
      list.add(at, item);
      placed.put(e.getKey(), item);
      more = true;
    }
    tree = list.toArray(new ResultItem[list.size()]);
    if (more) {
      puttingAllBol(placed, allBol, level + 1);
    }
  }

  private static String text(ResultItem item, String path) {
    Data d = item.getDocument().ds("normal").getData(path);
    return d == null || d.getContent() == null ? "" : d.getContent().toString();
  }
}
