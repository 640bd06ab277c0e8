/*
 * Caches opened files on disk under a cache folder and keeps one OpenFileCaches row per cached
 * file, linking a url to the stored file path and an update time. A caller copies a temp file in
 * with saveFileToCache, records it with addRecord, and later looks it up with findByUrl. Trimming
 * by count and by age removes both the row and its file, while checkFiles deletes files that no
 * row points to. All SQL is built as text and run through the shared SqlExecutor, with single
 * quotes in url and path doubled before they are embedded.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.TimeProvider;
import com.welmerex.gaea.client.config.db.SqlExecutor;
import com.welmerex.gaea.client.core.runtime.RuntimeHolder;
import com.welmerex.gaea.client.model.OpenFileRecord;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 管理所有已打开文件的缓存
 */
public class OpenFileManager {
	private SqlExecutor database;
	/**
	 * Set by whichever getInstance overload runs first; after that, both overloads return this
	 * same object and ignore their argument.
	 */
	private static OpenFileManager instance = null;
	
	public OpenFileManager(final SqlExecutor database) {
		if (database != null) {
			this.database = database;
		}
		
		// Creates the cache folder up front; a failure there is only logged, so construction still
		// succeeds.
		initialize();
	}

	/**
	 * 获取类的单实例
	 * 
	 * @param context
	 * @return
	 */
	public static OpenFileManager getInstance(Context context) {
		if (instance == null) {
			RuntimeHolder runtime = RuntimeHolder.getInstance(context);
			instance = new OpenFileManager(runtime.getDatabase());
		}

		return instance;
	}
	
	/**
	 * 获取类的单实例
	 * 
	 * @param database
	 * @return
	 */
	public static OpenFileManager getInstance(SqlExecutor database) {
		if (instance == null) {
			instance = new OpenFileManager(database);
		}

		return instance;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(final String value) {
		// Doubling each single quote keeps a value such as it's inside a quoted SQL literal as
		// it''s; null passes through and StringBuffer appends it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// 构造查询语句
	public static String buildSelectByUrl(final String key) {
		// Matches rows by exact url text; findByUrl reads only the first row this returns.
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("select * from OpenFileCaches where ");
		strBuf.append("url = ").append("'").append(escapeSql(key)).append("' ");
		strBuf.append(';');

		return strBuf.toString();
	}

	// 构造删除语句
	public static String buildDeleteByUrl(final String key) {
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("delete from OpenFileCaches where ");
		strBuf.append("url = ").append("'").append(escapeSql(key)).append("' ");
		strBuf.append(';');

		return strBuf.toString();
	}
	
	/**
	 * 初始化
	 */
	private void initialize() {
		// 确保缓存目录存在
		checkCacheDirectory();
	}
	
	/**
	 * 确保缓存的文件夹存在
	 */
	private boolean checkCacheDirectory() {
		String path = getCacheDirectory();
		File cacheDirectory = new File(path);
		// An existing folder is left as is; the method returns true on both paths, so a failed
		// mkdirs shows up only in the log.
		if (!cacheDirectory.exists()) {
			if (!cacheDirectory.mkdirs()) {
				Log.e("OpenFileManager", "checkCacheDirectory():Can NOT make directory, path = " + path);
				return true;
			}
		}
		
		return true;
	}
	
	/**
	 * 获取缓存文件夹的路径
	 */
	private String getCacheDirectory() {
		return FileHelper.resolveDirectory("data",
				"openedcache");
	}

	/**
	 * 查询表的列
	 * 
	 * @param columns
	 * @param columnIndex
	 * @return
	 */
	public String getColumn(String[] columns, int columnIndex) {
		// The bounds check lets callers pass short or null rows: for a row of three cells, index 2
		// returns the third cell and index 3 returns null, which the readers below treat as a row
		// to skip.
		if (columns != null && columnIndex >= 0
				&& columnIndex + 1 <= columns.length) {
			return columns[columnIndex];
		}

		return null;
	}
	
	/**
	 * 检查缓存的文件是否都有对应的数据表数据，没有则删除。
	 */
	public void checkFiles() {
		// The age-based purge runs before the scan, so a file whose row was dropped there but
		// whose deletion failed is caught below as a file without a record.
		checkCacheDirectory();
		deleteDataByTime(GlobalConfig.getInstance().cacheDays);
		// Each listed file is kept only when its getPath() text equals a stored record path
		// exactly, so both must be written in the same form.
		String dir = FileHelper.resolvePath("sys:data/openedcache");
		File saveDirectory = new File(dir);
		if (saveDirectory.exists()) {
			ArrayList files = new ArrayList();
			// 获取所有文件列表文件
			BitmapUtil.collectFiles(dir, files);
			ArrayList records = queryAll();
			// 遍历所有文件是否在缓存记录中
			boolean fileInDb = false;
			File nextFile = null;
			// Every file is compared against every record, so the scan costs files times records
			// comparisons; directories from collectFiles are skipped, not removed.
			for (int index = 0; index < files.size(); index++) {
				nextFile = (File) files.get(index);
				// 文件夹不检测
				if (nextFile.isDirectory()) {
					continue;
				}
				
				fileInDb = false;
				for (int ii=0; ii<records.size(); ii++) {
					OpenFileRecord record = (OpenFileRecord) records.get(ii);
					if (nextFile.getPath().equals(record.path)) {
						// 当前文件在缓存记录列表中
						fileInDb = true;
						break;
					}
				}
				
				// 文件无缓存则删除
				if (!fileInDb) {
					if (nextFile.exists()) {
						if (!nextFile.delete()) {
							Log.e("OpenFileManager", "checkFiles():Can NOT delete file, path = " + nextFile.getPath());
						}
					}
				}
			}
		}
	}
	
	/**
	 * 根据缓冲记录的个数删除缓存文件，只保留count条记录（从查询结果的开头删起）
	 * 
	 * @param count 缓存记录数量
	 * 
	 * @return void
	 */
	public void deleteDataByCount(int count) {
		// 从数据库中获取全部缓存记录
		ArrayList records = queryAll();
		// Records are dropped from the front of the list queryAll returns; with 23 records and
		// count 20, the first three go.
		if (records.size() > count) {
			// 依次删除列表开头的记录，直到剩余数量不超过count
			while (records.size() > count) {
				OpenFileRecord record = (OpenFileRecord) records.get(0);
				// 删除数据
				String sql = buildDeleteByUrl(record.url);
				// The file is deleted only after its row delete succeeds; if execute fails, the
				// row and file both stay, but the entry still leaves the in-memory list, so the
				// loop always ends.
				if (database.execute(sql)) {
					// 删除文件
					File file = new File(record.path);
					if (file.exists()) {
						if (!file.delete()) {
							Log.e("OpenFileManager","deleteDataByCount():Can NOT delete file, path = " + record.path);
						}
					}
				}
				
				// 删除内存中条目
				records.remove(0);
			}
		}
	}
	
	/**
	 * 根据缓存的日期删除缓存的文件
	 * 
	 * @param duration 时间周期字符串
	 * 
	 * @return void
	 */
	public void deleteDataByTime(String duration) {
		Resources resources = AppContext.getContext().getResources();
		// 缓存天数为全局配置参数
		if (duration == null
				|| duration
						.equalsIgnoreCase(resources
								.getString(FileHelper
										.getResourceId(
												AppContext.getContext(),
											"R.string.exmobi_cache_threshold_day_never")))) {
			return;
		}

		// 去掉时间单位后提取天数（解析失败时默认为3）
		String timeUnit = resources.getString(FileHelper
				.getResourceId(AppContext.getContext(),
						"R.string.exmobi_cache_threshold_unit"));
		duration = duration.replace(timeUnit, "");
		int days = FileHelper.parseInt(duration, 3);
		// Zero or negative days mean nothing may be kept, so every record and file goes through
		// deleteDataByCount(0).
		if (days <= 0) {
			deleteDataByCount(0);
			return;
		}
		// 计算最大缓存时间阈值
		int max = new TimeProvider().now() - days * 24 * 3600;
		ArrayList records = new ArrayList();

		StringBuffer strBuf = new StringBuffer();
		// Each day counts as 86400 units of now(), the same clock addRecord stores; with days = 3,
		// rows older than now minus 259200 are selected.
		strBuf.append("select * from OpenFileCaches where updatetime < ").append(
				max).append("; ");
		String sql = strBuf.toString();
		ArrayList<String[]> cursors = database.query(sql);
		// Rows are read from index 1, so the element at index 0 is never taken as a record; cells
		// 1, 2 and 3 hold url, path and update time.
		if (cursors != null && cursors.size() > 1) {
			for (int index = 1; index < cursors.size(); index++) {
				String[] cursor = cursors.get(index);
				String path = getColumn(cursor, 2);
				if (path != null) {
					OpenFileRecord record = new OpenFileRecord();

					record.path = path;
					record.url = getColumn(cursor, 1);
					record.updateTime = getColumn(cursor, 3);

					records.add(record);
				}
			}
		}

		OpenFileRecord record;
		for (int index = records.size() - 1; index >= 0; index--) {
			record = (OpenFileRecord) records.get(index);

			String deleteSql = buildDeleteByUrl(record.url);
			// As in deleteDataByCount, a file is removed only when its row delete succeeds.
			if (database.execute(deleteSql)) {
				File file = new File(record.path);
				if (file.exists()) {
					if (!file.delete()) {
						Log.e("OpenFileManager", "deleteDataByTime():Can NOT delete file, path = " + record.path);
					}
				}
			}
		}
	}
	
	/**
	 * 增加一条记录
	 * 
	 * @param url
	 * @param path
	 */
	public void addRecord(String url, String path) {
		// 20:只保留20条缓存记录
		deleteDataByCount(20);

		// 生成当前时间
		long clientTime = new TimeProvider().now();
		// The time is stored as decimal text, which deleteDataByTime compares against its numeric
		// threshold. The trim to 20 just above runs before this insert, so the table can hold 21
		// rows afterwards.
		String accessTime = "" + clientTime;
		StringBuffer strBuf = new StringBuffer(100);
		strBuf
				.append("insert into OpenFileCaches(url,openfilename,updatetime) values(");
		// url and path are escaped; the time is plain digits, so it is quoted without escaping.
		strBuf.append('\'').append(escapeSql(url)).append('\'');
		strBuf.append(",").append('\'').append(escapeSql(path)).append('\'');
		strBuf.append(",").append('\'').append(accessTime).append('\'');
		strBuf.append(");");

		String strSql = strBuf.toString();
		database.execute(strSql);
	}
	
	/**
	 * Returns a record only when a row exists and its file is still on disk; a row whose file is
	 * gone is deleted and null is returned, so later lookups for that url find nothing either.
	 */
	public OpenFileRecord findByUrl(String url) {
		OpenFileRecord record = null;
		String sql = buildSelectByUrl(url);
		ArrayList cursors = database.query(sql);
		
		if (cursors != null && cursors.size() > 1) {
			String[] cursor = (String[]) cursors.get(1);
			String path = getColumn(cursor, 2);
			if (path != null) {
				// 查看文件是否存在
				File file = new File(path);
				if (file.exists()) {
					record = new OpenFileRecord();
					record.path = path;
					record.url = getColumn(cursor, 1);
					record.updateTime = getColumn(cursor, 3);
				} else {
					String deleteSql = buildDeleteByUrl(url);
					database.execute(deleteSql);
				}
			}
		}
		return record;
	}
	
	/**
	 * Builds the target from makeUniqueFileName in the cache folder and returns that path even
	 * when the temp file is absent and nothing was copied.
	 */
	public String saveFileToCache(String tempFilePath, String specFileName) {
		// 保存到缓存文件夹
		String saveDir = getCacheDirectory();
		
		// 文件名获取，如果有重复的则加后缀
		String saveFileName = FileHelper.makeUniqueFileName(saveDir, specFileName);
		StringBuffer saveBuf = new StringBuffer();
		saveBuf.append(saveDir).append('/').append(saveFileName);
		String saveFilePath = saveBuf.toString();
		
		File tempFile = new File(tempFilePath);
		if (tempFile.exists()) {
			FileHelper.copyFile(tempFilePath, saveFilePath);
		}
		
		return saveFilePath;
	}
	
	/**
	 * Rows with no path cell are left out, so deleteDataByCount never trims them; clearAll removes
	 * them with its final delete.
	 */
	public ArrayList queryAll() {
		ArrayList records = new ArrayList();
		ArrayList<String[]> cursors = database.query("select * from OpenFileCaches;");
		if (cursors != null && cursors.size() > 1) {
			for (int index = 1; index < cursors.size(); index++) {
				String[] cursor = cursors.get(index);

				String path = getColumn(cursor, 2);
				if (path != null) {
					OpenFileRecord record = new OpenFileRecord();
					record.path = path;
					record.url = getColumn(cursor, 1);
					record.updateTime = getColumn(cursor, 3);
					
					records.add(record);
				}
			}
		}
		return records;
	}
	
	/**
	 * Reads the table definition as text from a SQL file and passes it whole to execute.
	 */
	public void createTable(Context context) {
		String sqlPath = FileHelper.resolveDirectory("sys", "createopenfiletable.sql");
		String sql = BitmapUtil.readText(sqlPath, context);
		database.execute(sql);
	}
	
	/**
	 * Going through deleteDataByCount(0) first removes each record's file along with its row; the
	 * plain delete then drops any rows left, such as those without a path.
	 */
	public void clearAll() {
		deleteDataByCount(0);
		String sql = "delete from OpenFileCaches;";
		database.execute(sql);
	}
}
