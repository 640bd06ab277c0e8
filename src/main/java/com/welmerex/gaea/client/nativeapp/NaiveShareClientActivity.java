/*
 * Shows a share screen that renders GlobalConfig's share URL as a 300 by 300 QR code and attaches
 * a share button listener for the same URL. onCreate applies window settings, inflates the layout,
 * initialises the views, plays a slide-left entry animation and pushes the activity onto
 * AppContext's stack. The back key calls exitWithAnimation, which pops that stack entry before
 * finishing with a slide-right animation.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.common.ActivityHelper;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class NaiveShareClientActivity extends Activity {
	private ImageView backButton = null;
	private ImageView qrCodeView = null;
	private TextView titleText = null;

	private void initViews() {
		// Views, drawables and strings are looked up by resource name through
		// FileHelper.getResourceId rather than through generated R constants.
		this.backButton = (ImageView) findViewById(FileHelper.getResourceId(this, "R.id.exmobi_desktop_taskbar_goback"));
		ImageView homeButton = (ImageView) findViewById(FileHelper.getResourceId(this, "R.id.exmobi_desktop_taskbar_gohome"));
		// The home button is hidden, so the back button is the only way off this screen from the
		// taskbar.
		homeButton.setVisibility(View.INVISIBLE);
		backButton.setImageResource(FileHelper.getResourceId(this, "R.drawable.exmobi_desktop_setting_taskbar_back"));
		backButton.setClickable(true);
		backButton.setOnClickListener(new ShareClientCloseListener(this));
		qrCodeView = (ImageView) findViewById(FileHelper.getResourceId(this, "R.id.exmobi_code"));
		titleText = (TextView) findViewById(FileHelper.getResourceId(this, "R.id.exmobi_desktop_taskbar_text"));
		titleText.setText(ThemeConstants.getString("exmobi_nativeshare_share", this));
		Button shareButton = (Button) findViewById(FileHelper.getResourceId(this,"R.id.exmobi_native_share"));
		try{
			String urlString = GlobalConfig.getInstance().shareUrl;
			// With a null or empty URL the QR view stays blank and the share button gets no
			// listener. A WriterException from encoding is swallowed and leaves the same state,
			// because it is thrown before setImageBitmap.
			if(urlString!=null&&urlString.length()>0){
				// show the share address as a QR code
				Bitmap bitmap =FileHelper.createBarcode(urlString, com.google.zxing.BarcodeFormat.QR_CODE,300, 300);
				qrCodeView.setImageBitmap(bitmap);
				shareButton.setOnClickListener(new ShareButtonListener(this,urlString));
			}
		}
		catch(WriterException e){
		}		
	}

	private void exitWithAnimation() {
		// Popping before finish keeps AppContext's stack in step with the push done in onCreate.
		AppContext.popActivity(this);
		finish();
		overridePendingTransition(FileHelper.getResourceId(this, "R.anim.exmobi_slide_right_in"),
				FileHelper.getResourceId(this, "R.anim.exmobi_slide_right_out"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(NaiveShareClientActivity.this);
		AppContext.setCurrentContext(this);
		ActivityHelper.applyWindowSettings(this);
		ActivityHelper.applyExtraSettings(this);
		setContentView(FileHelper.getResourceId(this, "R.layout.exmobi_native_client_share"));
		// initViews must follow setContentView because every findViewById call depends on the
		// inflated layout.
		initViews();
		overridePendingTransition(FileHelper.getResourceId(this, "R.anim.exmobi_slide_left_in"),
				FileHelper.getResourceId(this, "R.anim.exmobi_slide_left_out"));
		AppContext.pushActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK is consumed. Every other key returns false and is reported as unhandled.
		boolean _ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		default:
			_ret = false;
		}
		return _ret;
	}

	@Override
	public void onResume() {
		// The current context is set again on each resume because other screens also call
		// setCurrentContext while they are in front.
		AppContext.setCurrentContext(this);
		super.onResume();
	}
}
