/*
 * Shows a list of apps for one category, titled from the entryType extra, with an empty-state view
 * when the adapter has no rows. onCreate sets the window, orientation and AppContext state, loads
 * the layout, then finds the views and attaches the adapter. onResume makes the activity current
 * again and redraws the list, and the back key finishes it when released.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.common.ActivityHelper;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class NativeCategoryDetailActivity extends Activity {
    /**
     * Title text; it starts empty and falls back to a themed default in onCreate when no extra
     * supplies one.
     */
    private String entryType;
    private TextView titleView;
    private ImageView backButton;
    private com.welmerex.gaea.client.nativeapp.adapter.CategoryAdapter adapter;
    private ListView list;
    private RelativeLayout emptyView;

    public NativeCategoryDetailActivity() {
        this.entryType = "";
    }

    /**
     * Must follow setContentView, because each view is looked up by resource id in the loaded
     * layout.
     */
    private void initViews() {
        this.list = (ListView) this.findViewById(FileHelper.getResourceId(this, "R.id.exmobi_emp_category_detail_list"));
        this.emptyView = (RelativeLayout) this.findViewById(FileHelper.getResourceId(this, "R.id.exmobi_native_appmark_emptylinear"));
        // The list shows this view by itself while the adapter reports no items.
        this.list.setEmptyView(this.emptyView);
        this.titleView = (TextView) this.findViewById(FileHelper.getResourceId(this, "R.id.exmobi_emp_taskbar_text"));
        this.backButton =
                (ImageView) this.findViewById(FileHelper.getResourceId(this, "R.id.exmobi_emp_category_taskbar_goback"));
        this.backButton.setOnClickListener(new MarkBackListener(this));
    }

    /**
     * Uses list and titleView from initViews, so it has to run after that method.
     */
    private void initData() {
        this.adapter = new com.welmerex.gaea.client.nativeapp.adapter.CategoryAdapter(this);
        this.list.setAdapter(this.adapter);
        this.titleView.setText(this.entryType);
    }

    public void refreshList() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobArkAgent.setHardwareAccelerated(this);

        // Window features must be requested before setContentView adds content, so this call comes
        // before the layout is loaded.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Pads are locked to landscape; on phones the orientation is left unchanged.
        if (GlobalConfig.isPad) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        AppContext.setCurrentContext(this);
        // Pushed here and popped in onDestroy, which keeps AppContext's activity stack paired.
        AppContext.pushActivity(this);
        ActivityHelper.applyWindowSettings(this);

        setContentView(FileHelper.getResourceId(this, "R.layout.exmobi_native_category_layout"));

        // A missing extras bundle, a null entryType and an empty one all end with the themed
        // category title.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            this.entryType = bundle.getString("entryType");
            if(this.entryType == null) {
                this.entryType = "";
            }
        }
        if(this.entryType.length() == 0) {
            this.entryType =
                    ThemeConstants.getString("exmobi_nativecategory_appcategory", this);
        }
        this.initViews();
        this.initData();
    }

    @Override
    public void onDestroy() {
        AppContext.popActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch(keyCode) {
            // Back is consumed on key down so that only the key-up handler acts on it.
            case KeyEvent.KEYCODE_BACK:
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onResume() {
        // Makes this activity current again on return, so code that reads AppContext, such as
        // installApp, uses it.
        AppContext.setCurrentContext(this);
        if(this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

}
