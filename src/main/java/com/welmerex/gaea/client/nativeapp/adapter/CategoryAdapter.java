/*
 * Reuses AppListAdapter's row over NativeAppManager's appInfos and adds a tap handler to each row
 * that opens the detail screen.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.nativeapp.NativeAppManager;
import com.welmerex.gaea.client.nativeapp.RecommendItemClickListener;

/** Rows of the apps of one category; a tap opens the app's detail screen. */
public class CategoryAdapter extends AppListAdapter {

	public CategoryAdapter(Activity activity) {
		super(activity);
	}

	protected ArrayList getApps() {
		return NativeAppManager.getInstance().appInfos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final AppInfo app = (AppInfo) getItem(position);
		// Set on every getView, since a recycled row must open the app it now shows, not the one
		// it was made for.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecommendItemClickListener.openDetail(activity, app);
			}
		});
		return row;
	}
}
