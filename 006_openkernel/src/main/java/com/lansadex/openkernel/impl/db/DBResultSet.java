/*
 * Holds query rows in memory in a list that the package fills through AddRow. Callers read the
 * rows by index, as the raw list, or as a count.
 */
package com.lansadex.openkernel.impl.db;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.db.IOKDBResultSet;
import com.lansadex.openkernel.db.IOKDBRow;

import java.util.ArrayList;
import java.util.List;

public class DBResultSet implements IOKDBResultSet {

	private final static int RESULT_SET_INITIAL_CAPACITY = 50;

	private final List rows = new ArrayList(RESULT_SET_INITIAL_CAPACITY);

	public boolean IsEmpty() {
		try {
			return rows.isEmpty();
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	void AddRow(IOKDBRow row) {
		rows.add(row);
	}

	/**
	 * An index at or past the size returns null instead of failing, so with 3 rows GetRow(3) gives
	 * null.
	 */
	public IOKDBRow GetRow(int index) {
		try {
			if (index >= rows.size()) {
				return null;
			}
			return (IOKDBRow) rows.get(index);
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}

	/**
	 * This returns the internal list itself, so any change a caller makes to it also changes this
	 * result set.
	 */
	public List GetRowsAsList() {
		return rows;
	}

	public int GetNumRows() {
		try {
			return rows.size();
		}
		catch (Exception __exc) { throw XPException.GetInstance(__exc); }

	}
}
