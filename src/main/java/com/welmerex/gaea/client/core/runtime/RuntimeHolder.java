/*
 * Lazily created, process-wide holder of the runtime database. getInstance and getDatabase are
 * both synchronized, so concurrent first calls still create a single holder and a single
 * SqlExecutor.
 */
package com.welmerex.gaea.client.core.runtime;

import android.content.Context;

import com.welmerex.gaea.client.config.db.SqlExecutor;
import com.welmerex.gaea.client.util.FileHelper;

/** The client runtime's shared services: its database in <root>data/db. */
public class RuntimeHolder {

	private static RuntimeHolder instance;

	private SqlExecutor database;

	public static synchronized RuntimeHolder getInstance(Context context) {
		if (instance == null) {
			instance = new RuntimeHolder();
		}
		return instance;
	}

	public synchronized SqlExecutor getDatabase() {
		if (this.database == null) {
			// The database file is runtime.db, inside the directory that FileHelper resolves for
			// data and db.
			this.database = new SqlExecutor(FileHelper.resolveDirectory("data", "db") + "/runtime.db");
		}
		return this.database;
	}
}
