/*
 * A FileFilter for File.listFiles that keeps only directories the app can both read and write;
 * plain files are rejected.
 */
package com.welmerex.gaea.client.config;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the folders that can stand for external storage.
 */
public class StorageDirFilter implements FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() && f.canRead() && f.canWrite();
	}
}
