/*
 * Count and items are read from NativeAppManager's categories on every call, so the grid shows
 * whatever that list holds when it is redrawn. Each item is a String array whose first two entries
 * are the name and the app count.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.nativeapp.NativeAppManager;
import com.welmerex.gaea.client.util.FileHelper;

/** Cells of the category grid: {name, app count, artwork url} each. */
public class AppGridAdapter extends BaseAdapter {
	private Activity activity;

	public AppGridAdapter(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return NativeAppManager.getInstance().categories.size();
	}

	public Object getItem(int position) {
		return NativeAppManager.getInstance().categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// The pad or phone layout is chosen only when inflating, so recycled cells keep the
			// layout they were made with.
			String layout = GlobalConfig.isPad ? "R.layout.exmobi_native_grid_item_pad"
					: "R.layout.exmobi_native_grid_item";
			cell = LayoutInflater.from(this.activity).inflate(
					FileHelper.getResourceId(this.activity, layout), parent, false);
		}
		String[] category = (String[]) getItem(position);
		ImageView logo = (ImageView) cell.findViewById(FileHelper.getResourceId(this.activity,
				"R.id.exmobi_native_grid_item_logo"));
		// The logo is always the built-in grid icon.
		logo.setImageResource(FileHelper.getResourceId(this.activity, "R.drawable.exmobi_native_grid_icon"));
		TextView name = (TextView) cell.findViewById(FileHelper.getResourceId(this.activity,
				"R.id.exmobi_native_grid_item_name"));
		name.setText(category[0]);
		TextView count = (TextView) cell.findViewById(FileHelper.getResourceId(this.activity,
				"R.id.exmobi_native_grid_item_version"));
		// A category {"Tools", "12"} shows the name Tools and the count "(12)".
		count.setText("(" + category[1] + ")");
		return cell;
	}
}
