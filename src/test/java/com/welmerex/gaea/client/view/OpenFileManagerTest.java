/*
 * Checks the open-file cache of OpenFileManager under Robolectric. Each test starts from an
 * emptied manager and a temp download file holding known text. It caches copies of that file under
 * URLs, then asserts lookup by URL, expiry by day count, removal of unrecorded files in the cache
 * folder, and the cap on stored records. setUp must run before cache(), since cache() copies the
 * file that setUp writes.
 */
package com.welmerex.gaea.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welmerex.gaea.client.core.page.PageWindow;
import com.welmerex.gaea.client.model.OpenFileRecord;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenFileManagerTest {

	private Context context;
	private OpenFileManager manager;
	private String temp;

	@Before
	public void setUp() {
		// The manager gets a live context from a built activity. clearAll empties it so rows left
		// by another test don't change the counts asserted below.
		context = Robolectric.buildActivity(PageWindow.class).setup().get();
		manager = OpenFileManager.getInstance(context);
		manager.clearAll();
		// Every cache() call copies from this file. Its text "file body" is what the read-backs
		// below expect.
		temp = FileHelper.resolvePath("sys:data/download.tmp");
		BitmapUtil.writeText(temp, "file body");
	}

	/**
	 * Saves the temp file under name, then records the path saveFileToCache returned against url,
	 * in that order. It returns that path so tests can check it against record.path and test
	 * whether the file still exists.
	 */
	private String cache(String url, String name) {
		String path = manager.saveFileToCache(temp, name);
		manager.addRecord(url, path);
		return path;
	}

	@Test
	public void cachedFilesAreFoundExpiredAndChecked() {
		String path = cache("http://host/a.pdf", "a.pdf");
		OpenFileRecord record = manager.findByUrl("http://host/a.pdf");
		assertEquals(path, record.path);
		assertEquals("file body", BitmapUtil.readText(record.path, context));

		// file gone: the url finds nothing and its row is dropped
		new File(path).delete();
		assertNull(manager.findByUrl("http://host/a.pdf"));
		assertEquals(0, manager.queryAll().size());

		// cache days "0": every record and file goes
		String b = cache("http://host/b.pdf", "b.pdf");
		manager.deleteDataByTime("0");
		assertEquals(0, manager.queryAll().size());
		assertFalse(new File(b).exists());

		// a file in the cache folder without a record is removed, a recorded one stays
		String kept = cache("http://host/c.pdf", "c.pdf");
		// The orphan sits in the same folder as a recorded cached file, which is the folder
		// checkFiles sweeps.
		File orphan = new File(new File(kept).getParent(), "orphan.bin");
		BitmapUtil.writeText(orphan.getPath(), "x");
		manager.checkFiles();
		assertFalse(orphan.exists());
		assertTrue(new File(kept).exists());
	}

	@Test
	public void addRecordKeepsTwentyBeforeInserting() {
		String first = cache("http://host/0", "first.txt");
		// With the first call, this makes 25 inserts in all. Before the last one the table holds
		// 24 rows, which are trimmed to 20, and the insert brings it back to 21.
		for (int i = 1; i < 25; i++) {
			cache("http://host/" + i, "same.txt");
		}
		// the trim to 20 runs before each insert, so 21 rows remain; the oldest went with its file
		assertEquals(21, manager.queryAll().size());
		assertNull(manager.findByUrl("http://host/0"));
		assertFalse(new File(first).exists());
		// Rows 1 to 24 share the name same.txt. The newest row's file must still read back as the
		// temp file's text.
		assertEquals("file body", BitmapUtil.readText(manager.findByUrl("http://host/24").path, context));
	}
}
