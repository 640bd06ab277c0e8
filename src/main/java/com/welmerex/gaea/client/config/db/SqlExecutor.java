/*
 * Wraps one SQLite database file that is opened on first use and reopened if closed. Failures are
 * logged and turned into a false or null result.
 */
package com.welmerex.gaea.client.config.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/** Runs SQL on an SQLite database file. */
public class SqlExecutor {

	private String path;
	private SQLiteDatabase db;

	public SqlExecutor(String path) {
		this.path = path;
	}

	private SQLiteDatabase open() {
		if (this.db == null || !this.db.isOpen()) {
			// Creates missing parent folders so that openOrCreateDatabase can create the file; a
			// path without a parent folder throws here and is reported as a failure.
			new File(this.path).getParentFile().mkdirs();
			this.db = SQLiteDatabase.openOrCreateDatabase(this.path, null);
		}
		return this.db;
	}

	/** Runs one statement; false when it fails. */
	public boolean execute(String sql) {
		try {
			// Any exception, whether from a bad statement or from a file that cannot be opened, is
			// logged and turned into false.
			open().execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.e("SqlExecutor", "execute(): " + e.getMessage());
			return false;
		}
	}

	/** Row 0 holds the column names, then one row of strings per record; null when it fails. */
	public ArrayList<String[]> query(String sql) {
		Cursor cursor = null;
		try {
			cursor = open().rawQuery(sql, null);
			ArrayList<String[]> rows = new ArrayList<String[]>();
			// The header row comes first even when no record matches, so an empty result has size
			// 1.
			rows.add(cursor.getColumnNames());
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// Every column is read as a string, and SQL NULL stays null in the array.
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
			return rows;
		} catch (Exception e) {
			Log.e("SqlExecutor", "query(): " + e.getMessage());
			return null;
		} finally {
			// The cursor is closed on every path, while the database stays open for later calls.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
