/*
 * Shows one catalog entry, held in the static selectedApp, and offers install, update, launch or
 * delete actions depending on whether NativeAppManager already knows the app. onCreate runs
 * initViews, bindButtons and populateData in that order because the last two use the views found
 * first. Receivers and listeners call back into it: refreshDetail and refreshView post runnables
 * to FileHelper.handler, confirmDelete opens a confirmation dialog, and uninstall starts the
 * system uninstaller and registers an AppUninstallBroadCastReceiver for the result. The activity
 * is pushed onto AppContext's stack on create and popped on destroy.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.common.ActivityHelper;
import com.welmerex.gaea.client.config.AlertType;
import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.html.activity.CustomAlertDialog;
import com.welmerex.gaea.client.nativeapp.data.FileIconPathMapper;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;

public class NativeAppDetialActivity extends Activity {
	// all views
	ImageView workspaceButton;
	RelativeLayout taskbar;
	TextView nameText;
	TextView versionText;
	TextView sizeText;
	TextView descriptionText;
	Button installButton;
	Button deleteButton;
	ImageView iconView;

	boolean isFirst = true;
	/**
	 * Static handoff from the screen that opens this one. bindButtons reads selectedApp.appId
	 * without a check, so it must be set before onCreate runs.
	 */
	public static AppInfo selectedApp;

	private void initViews() {
		this.nameText = (TextView) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_appdetial_name"));
		this.versionText = (TextView) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_appdetial_version"));
		this.taskbar = (RelativeLayout) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_native_appdetail_taskbar"));
		this.sizeText = (TextView) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_appdetial_size"));
		this.descriptionText = (TextView) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_native_detail_appDetail_one"));
		this.installButton = (Button) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_native_install_btn"));
		this.deleteButton = (Button) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_native_delete_btn"));
		this.workspaceButton = (ImageView) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_emp_appmanager_taskbar_workspace"));
		// On pads only the workspace button's background changes. On phones the root layout is
		// forced to fill its parent in both directions.
		if (GlobalConfig.isPad) {
			this.workspaceButton.setBackgroundResource(FileHelper.getResourceId(this,
					"R.drawable.exmobi_pad_delete"));
		} else {
			// on phones the page fills the whole screen
			LinearLayout pageRootLayout = (LinearLayout) findViewById(FileHelper
					.getResourceId(this, "R.id.exmobi_native_appdetial_root"));
			LayoutParams lp = pageRootLayout.getLayoutParams();
			// getLayoutParams can be null before params are assigned, so a FILL_PARENT pair is
			// created in that case.
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
			}
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.FILL_PARENT;
			pageRootLayout.setLayoutParams(lp);
		}
		this.iconView = (ImageView) this.findViewById(FileHelper.getResourceId(this,
				"R.id.exmobi_widget_icon"));
	}

	private void bindButtons() {
		this.workspaceButton.setOnClickListener(new MarkBackListener(this));
		// findApp looks the app up by appId. A null result means the app is unknown locally, so
		// the delete button is hidden and only the setup action is offered.
		AppInfo installedApp = NativeAppManager.getInstance().findApp(
				selectedApp.appId);
		if (installedApp != null) {
			installButton.setBackgroundResource(FileHelper.getResourceId(this,
					"R.drawable.exmobi_native_install_click_bg"));
			// A positive result means the catalog version is ahead of the installed version.
			if (FileHelper.compareVersion(selectedApp.version,installedApp.version) > 0) {
				installButton.setOnClickListener(new DetailLaunchClickListener(this));
			} else {
				// When the catalog version is not ahead, a fully installed app loses its install
				// button, while a known but not installed entry gets InstallClickListener.
				if (installedApp.installed) {
					this.installButton.setVisibility(View.GONE);
				} else {
					installButton.setOnClickListener(new InstallClickListener(this));
				}
			}
			// Installed apps are removed through UninstallClickListener, and entries that are
			// known but not installed go through DeleteClickListener.
			if (installedApp.installed) {
				this.deleteButton.setOnClickListener(new UninstallClickListener(this, installedApp));
			} else {
				deleteButton.setOnClickListener(new DeleteClickListener(this));
			}
		} else {
			deleteButton.setVisibility(View.GONE);
			installButton.setOnClickListener(new DetailSetupClickListener(this));

		}

	}

	private void populateData() {
		AppInfo installedApp = NativeAppManager.getInstance().findApp(
				selectedApp.appId);
		// installedApp is looked up before selectedApp is checked, so the null check here does not
		// protect that earlier lookup.
		if (selectedApp != null) {
			// prefer the installed app's icon, then the cached icon, then the default one
			Drawable drawable = null;
			if (installedApp != null) {
				drawable = BitmapUtil.loadDrawable(installedApp.icon, this);
			}
			if (drawable == null) {
				String iconPath = FileIconPathMapper.getLocalPath(selectedApp.artworkUrl);
				if (iconPath != null && new File(iconPath).exists()) {
					drawable = BitmapUtil.loadDrawable(iconPath, this);
				}
				if (drawable == null) {
					drawable = getResources().getDrawable(
							FileHelper.getResourceId(this, "R.drawable.exmobi_native_grid_icon"));
				}
			}
			this.iconView.setImageDrawable(drawable);
		}
		this.nameText.setText(selectedApp.appName);
		// versionText is preferred, and the raw version is shown only when it is empty. Both
		// strings must be non-null because length() is called on them.
		if (selectedApp.versionText.length() > 0) {
			this.versionText.setText(ThemeConstants.getString("exmobi_nativeshare_version",this)+ selectedApp.versionText);
		} else {
			this.versionText.setText(ThemeConstants.getString("exmobi_nativeshare_version",this)
					+ selectedApp.version);
		}
		// Size text comes from the catalog entry first, then from the installed entry. If both are
		// empty, the split-line image is hidden instead of showing a blank size.
		if (selectedApp.fileSizeText.length() > 0) {
			this.sizeText.setText(selectedApp.fileSizeText);
		} else {
			if (installedApp != null && installedApp.fileSizeText.length() > 0) {
				this.sizeText.setText(installedApp.fileSizeText);
			} else {
				ImageView iv = (ImageView) findViewById(FileHelper.getResourceId(this,
						"R.id.exmobi_native_split_line"));
				iv.setVisibility(View.GONE);
			}
		}

		// trim() makes a description of only whitespace count as empty, so the placeholder string
		// is shown.
		if (selectedApp.description.trim().length() > 0) {
			this.descriptionText.setText(selectedApp.description);
			float descLength = this.descriptionText.getPaint().measureText(
					selectedApp.description);
			if (descLength > (GlobalConfig.getInstance().screenWidth - FileHelper
					.scale(32)) * 3.0) {
			}
		} else {
			this.descriptionText.setText(ThemeConstants.getString("exmobi_nativeshare_nodescription",this));
		}
	}

	// asks the user before deleting the app
	void confirmDelete() {
		CustomAlertDialog dlg = new CustomAlertDialog(this, AlertType.ALERT_ASK,ThemeConstants.getString("exmobi_nativeshare_deleteapp",this),
				ThemeConstants.getString("exmobi_res_msg_ask",this),
				GlobalConfig.getInstance().pushEnabled);
		// The dialog is shown before its listener is attached, and DeleteConfirmListener receives
		// the user's button choice.
		dlg.show();
		dlg.setOnButtonListener(new DeleteConfirmListener(this));
	}

	// starts the system uninstaller for the given app
	void uninstall(AppInfo app, Context context) {
		// ACTION_DELETE with a "package:<name>" URI asks the system to uninstall that package.
		Uri packageURI = Uri.parse("package:" + app.packageName);
		Intent uninstallIntent = new Intent(
				"android.intent.action.DELETE", packageURI);
		try {
			context.startActivity(uninstallIntent);
			// listen for the removal to update the app list
			AppUninstallBroadCastReceiver receiver = new AppUninstallBroadCastReceiver();
			IntentFilter filter = new IntentFilter(
					"android.intent.action.PACKAGE_REMOVED");
			// PACKAGE_REMOVED broadcasts carry a package: data URI. Without this scheme the filter
			// would match none of them.
			filter.addDataScheme("package");
			// A new receiver is registered on each call and unregisters itself after its first
			// broadcast. If startActivity throws, the receiver is never registered.
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	public void refreshView() {
		// DetailActionUpdater is posted to the shared handler so callers outside the UI flow can
		// trigger the update.
		Runnable r = new DetailActionUpdater(this);
		FileHelper.handler.post(r);
	}

	public void refreshDetail() {
		// AppInstallBroadCastReceiver calls this after marking an app installed, and the reload
		// runs later on FileHelper.handler.
		Runnable r = new DetailLoadRunnable(this);
		FileHelper.handler.post(r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(NativeAppDetialActivity.this);
		// requestWindowFeature must come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityHelper.applyWindowSettings(this);
		// Pads are locked to landscape, and phones get a theme that is set before the content view
		// so that it takes effect.
		if(GlobalConfig.isPad){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setTheme(FileHelper.getResourceId(this, "R.style.exmobi_MyTheme"));
		}
		setContentView(FileHelper.getResourceId(this, "R.layout.exmobi_native_appdetial"));
		AppContext.setCurrentContext(this);
		AppContext.pushActivity(this);
		initViews();
		bindButtons();
		populateData();
	}

	@Override
	protected void onDestroy() {
		// Popping before super.onDestroy keeps AppContext's stack in step with the push in
		// onCreate.
		AppContext.popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onResume() {
    	AppContext.setCurrentContext(this);
        super.onResume();
    }
}
