/*
 * Takes the category at the tapped position from NativeAppManager and empties appInfos. It then
 * sends an APP_LIST request for that category's name and starts the category screen with the name
 * as entryType.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.nativeapp.data.MarketRequest;

import org.json.JSONException;

/**
 * A category of the grid: asks the server for its apps and opens the category screen under its
 * name; the answer fills that screen's list.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	private NativeAppMarkActivity activity;

	public GridItemClickListener(NativeAppMarkActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String[] category = (String[]) NativeAppManager.getInstance().categories.get(position);
		// Emptying first lets the new screen open blank, instead of showing the last category's
		// apps until the answer arrives.
		NativeAppManager.getInstance().appInfos.clear();
		MarketRequest request = new MarketRequest();
		request.reqtype = MarketRequest.APP_LIST;
		request.appId = "home_exmobi@example";
		try {
			request.params.put("appcategory", category[0]);
		} catch (JSONException e) {
		}
		// Dispatched before the screen starts. MarketRequest.onResponse refreshes that screen only
		// if it is the current context by then.
		ActionDispatcher.getInstance().dispatch(3, request, this.activity);
		Intent intent = new Intent(this.activity, NativeCategoryDetailActivity.class);
		intent.putExtra("entryType", category[0]);
		this.activity.startActivity(intent);
	}
}
