/*
 * Hosts the app market screen, with three tabs over a flipper holding a grid, a recommended list
 * and a local list. Each view has its own adapter and empty-state view. onCreate picks a pad or
 * phone layout, finds the views, attaches the tab, item and back listeners, and then asks
 * ActionDispatcher to fetch the catalog, sending every app NativeAppManager knows as JSON.
 * refreshAdapters redraws all three views on every resume, and it is public so the redraw can also
 * be triggered from outside.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.common.ActivityHelper;
import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.nativeapp.adapter.AppGridAdapter;
import com.welmerex.gaea.client.nativeapp.adapter.AppListAdapter;
import com.welmerex.gaea.client.nativeapp.adapter.LocalAppListAdapter;
import com.welmerex.gaea.client.nativeapp.data.MarketRequest;
import com.welmerex.gaea.client.util.StyleParser;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class NativeAppMarkActivity extends Activity  {
	private GridView gridView;
	private ListView recommendList;
	private ListView localList;
	// match GRID/LIST tab with these variables
	ViewFlipper tabFlipper;
	LinearLayout recommendTab;
	LinearLayout categoryTab;
	LinearLayout localTab;

	private ImageView backButton;
    ImageView recommendTip;
	ImageView categoryTip;
	ImageView localTip;
	ImageView recommendBg;
	ImageView categoryBg;
	ImageView localBg;
	TextView recommendLabel;
	TextView categoryLabel;
	TextView localLabel;
    private TextView gridEmptyText;
    private TextView listEmptyText;
    private TextView localEmptyText;
    private RelativeLayout gridEmptyView;
    private RelativeLayout listEmptyView;
    private RelativeLayout localEmptyView;

    AppGridAdapter gridAdapter;
    AppListAdapter listAdapter;
    LocalAppListAdapter localAdapter;

    boolean isEditing = false;
    boolean isLocalLoaded = false;
    boolean isRecommendShown = true;

	private void initViews() {
		tabFlipper = (ViewFlipper) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_grid"));
		// Index 2 is the flipper's third child, which is the page shown before any tab is clicked.
		tabFlipper.setDisplayedChild(2);
		recommendTab = (LinearLayout) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_tuijian"));
		categoryTab = (LinearLayout) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_fenlei"));
		localTab = (LinearLayout) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_local"));
		gridEmptyView = (RelativeLayout) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_emptylinear"));
		listEmptyView = (RelativeLayout) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_emptylinear1"));
		localEmptyView = (RelativeLayout) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_emptylinear2"));
		gridView = (GridView) this.findViewById(FileHelper.getResourceId(this,	"R.id.exmobi_native_mark_gridview"));
		backButton = (ImageView) this.findViewById(FileHelper.getResourceId(this,	"R.id.exmobi_emp_category_taskbar_goback"));
		recommendTip = (ImageView) this.findViewById(FileHelper.getResourceId(this,	"R.id.exmobi_native_mark_tuijian_tip"));
		categoryTip = (ImageView) this.findViewById(FileHelper.getResourceId(this,	"R.id.exmobi_native_mark_fenlei_tip"));
		localTip = (ImageView) this.findViewById(FileHelper.getResourceId(this,	"R.id.exmobi_native_mark_local_tip"));
		recommendBg = (ImageView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_tuijian_item_bg"));
		categoryBg = (ImageView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appfenlei_item_bg"));
		localBg = (ImageView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_applocal_item_bg"));
		recommendLabel = (TextView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_image2"));
		categoryLabel = (TextView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_image1"));
		localLabel = (TextView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_image3"));
		gridEmptyText = (TextView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_emptyinfo"));
		listEmptyText = (TextView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_emptyinfo1"));
		localEmptyText = (TextView) this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_emptyinfo4"));
		// Each of the three views gets its own adapter, its own empty view and a grey empty
		// message, so an empty data set shows text instead of a blank area.
		gridAdapter = new AppGridAdapter(this);
		this.gridView.setAdapter(gridAdapter);
		this.gridView.setEmptyView(this.gridEmptyView);
		this.gridEmptyText.setTextColor(Color.parseColor("#999999"));
		this.gridEmptyText.setText(ThemeConstants.getString("exmobi_nativeappmark_emptyinfo",this));
		recommendList = (ListView)this.findViewById(FileHelper.getResourceId(this,	"R.id.exmobi_native_appmark_list"));
		localList= (ListView)this.findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_appmark_list_local"));
		listAdapter = new AppListAdapter(this);
		this.recommendList.setAdapter(this.listAdapter);
		this.recommendList.setEmptyView(this.listEmptyView);
		this.listEmptyText.setTextColor(Color.parseColor("#999999"));
		this.listEmptyText.setText(ThemeConstants.getString("exmobi_nativeappmark_emptyinfo1",this));
		localAdapter = new LocalAppListAdapter(this);
		this.localList.setAdapter(localAdapter);
		this.localList.setEmptyView(this.localEmptyView);
		this.localEmptyText.setTextColor(Color.parseColor("#999999"));
		this.localEmptyText.setText(ThemeConstants.getString("exmobi_nativeappmark_emptyinfo2",this));
	}

	private void bindListeners() {
		// The initial label colours set the local label apart, white against the grey of the other
		// two. The second toColor argument is passed as 0 in every call.
		this.categoryLabel.setTextColor(StyleParser.toColor("#666666",0));
		this.recommendLabel.setTextColor(StyleParser.toColor("#666666",0));
		this.localLabel.setTextColor(StyleParser.toColor("#ffffff",0));
		recommendTab.setOnClickListener(new RecommendTabListener(this));
		categoryTab.setOnClickListener(new CategoryTabListener(this));
		localTab.setOnClickListener(new LocalTabListener(this));
		recommendList.setOnItemClickListener(new RecommendItemClickListener(this));
		backButton.setOnClickListener(new MarkBackListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	// sends the locally known apps to the server to request the app catalog
	void requestAppList() {
		// clearLists runs before getApps is read, so the request carries whatever clearLists
		// leaves in the manager's app list.
		NativeAppManager.getInstance().clearLists();
		MarketRequest request = new MarketRequest();
		request.appId = "home_exmobi@example";
		try {
			// A JSONException from any put is swallowed, and the request is still dispatched with
			// whatever params were filled before the failure.
			request.params.put("version", "1.0.0");
			ArrayList apps = NativeAppManager.getInstance().getApps();
			JSONArray appsArray = new JSONArray();
			Iterator it = apps.iterator();
			while (it.hasNext()) {
				AppInfo app = (AppInfo) it.next();
				// Each known app is serialised with toJson, so an empty app list sends an empty
				// "applications" array.
				appsArray.put(app.toJson());
			}
			request.params.put("applications", appsArray);
		} catch (JSONException e) {
		}
		// The request goes out with AppContext's current context rather than this activity, and
		// the reply is handled by the dispatcher.
		ActionDispatcher.getInstance().dispatch(3, request,
				AppContext.getContext());
	}

	public void refreshAdapters() {
		// The null checks let this run even if initViews has not created the adapters yet.
		if (this.listAdapter != null) {
			this.listAdapter.notifyDataSetChanged();
		}
		if (this.localAdapter != null) {
			this.localAdapter.notifyDataSetChanged();
		}
		if (this.gridAdapter != null) {
			this.gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(NativeAppMarkActivity.this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pads are locked to landscape and use their own layout. requestWindowFeature has already
		// run, as it must before setContentView.
		if(GlobalConfig.isPad){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.setContentView(FileHelper.getResourceId(this, "R.layout.exmobi_native_applaction_mark_pad"));
		}else{
			this.setContentView(FileHelper.getResourceId(this, "R.layout.exmobi_native_applaction_mark"));			
		}
		ActivityHelper.applyWindowSettings(this);
		AppContext.setCurrentContext(this);
		AppContext.pushActivity(this);
		initViews();
		bindListeners();
		// The catalog request is sent last so that the adapters and listeners already exist when
		// it goes out.
		requestAppList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppContext.popActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    public void onResume() {
    	AppContext.setCurrentContext(this);
        super.onResume();
        // The adapters are refreshed on every resume, including the first one after onCreate, so
        // changes to their data made while this screen was hidden are redrawn.
        refreshAdapters();
    }
}
