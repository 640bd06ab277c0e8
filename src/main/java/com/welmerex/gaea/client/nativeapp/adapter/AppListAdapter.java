/*
 * Base adapter for app rows. getApps and getRowLayout are the hooks that subclasses override, and
 * getView fills the logo, name and a version line from the AppInfo at the position. Count and
 * items are read from the chosen list on every call.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.nativeapp.NativeAppManager;
import com.welmerex.gaea.client.util.FileHelper;

/** Rows of the recommended apps of the market screen. */
public class AppListAdapter extends BaseAdapter {
	protected Activity activity;

	public AppListAdapter(Activity activity) {
		this.activity = activity;
	}

	/** The apps listed. */
	protected ArrayList getApps() {
		return NativeAppManager.getInstance().recommendedApps;
	}

	protected String getRowLayout() {
		return "R.layout.exmobi_native_applist_item";
	}

	public int getCount() {
		return getApps().size();
	}

	public Object getItem(int position) {
		return getApps().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflates only when there is no recycled row. The views are refilled every time, since a
		// recycled row still shows an earlier app.
		if (row == null) {
			row = LayoutInflater.from(this.activity).inflate(
					FileHelper.getResourceId(this.activity, getRowLayout()), parent, false);
		}
		final AppInfo app = (AppInfo) getItem(position);
		ImageView logo = (ImageView) row.findViewById(FileHelper.getResourceId(this.activity,
				"R.id.exmobi_emp_category_item_logo"));
		logo.setImageResource(FileHelper.getResourceId(this.activity, "R.drawable.exmobi_native_grid_icon"));
		TextView name = (TextView) row.findViewById(FileHelper.getResourceId(this.activity,
				"R.id.exmobi_emp_category_app_name"));
		name.setText(app.appName);
		TextView version = (TextView) row.findViewById(FileHelper.getResourceId(this.activity,
				"R.id.exmobi_emp_category_app_version"));
		// versionText wins when it is non-empty. E.g. versionText "" with version "2.1" and size
		// "3.2 MB" gives the localized label followed by "2.1  3.2 MB".
		String text = app.versionText.length() > 0 ? app.versionText : app.version;
		text = ThemeConstants.getString("exmobi_nativeshare_version", this.activity) + text;
		// The size is appended, after two spaces, only when present.
		if (app.fileSizeText.length() > 0) {
			text += "  " + app.fileSizeText;
		}
		version.setText(text);
		return row;
	}
}
