package un.asyman.client;

import so.kernel.core.DataSet;
import so.kernel.core.Operation;
import so.kernel.core.search.ResultItem;

/**
 * A page listing documents found for the current one: what each row opens and whether the user may.
 */
public interface DocumentHelper {
	String getDocumentClass(int row);

	ResultItem getResultItem(int row);

	DataSet getKeys(int row);

	/** Reloads the list. */
	void refresh();

	boolean hasAccess(int row, Operation op);
}
