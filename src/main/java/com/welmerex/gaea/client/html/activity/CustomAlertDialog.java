/*
 * Builds a title-less Android dialog from a layout found by resource name. It fills in the icon,
 * title and message, and labels OK and Cancel with theme strings. Both buttons route to onClick,
 * which closes the dialog first and then reports BUTTON_OK for the OK button and BUTTON_CANCEL for
 * anything else. setOnButtonListener must be called before a button can be pressed, because
 * onClick calls the listener directly.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.config.AlertType;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.util.FileHelper;

/**
 * The client's question (ALERT_ASK): icon, title, message, OK and Cancel. The button pressed
 * closes it and goes to the button listener.
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

	public static final int BUTTON_OK = 0;
	public static final int BUTTON_CANCEL = 1;

	/** Told which button closed the dialog. */
	public interface OnButtonListener {
		void onButton(int button);
	}

	private OnButtonListener listener;
	private Button okButton;

	/** type is always ALERT_ASK; note (GlobalConfig.pushEnabled) is always empty. */
	public CustomAlertDialog(Context context, AlertType type, String message, String title, String note) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resource ids are resolved from their names through FileHelper.getResourceId, not through
		// R constants.
		setContentView(FileHelper.getResourceId(context, "R.layout.exmobi_alert_dialog"));
		ImageView icon = (ImageView) findViewById(FileHelper.getResourceId(context, "R.id.exmobi_dialog_type"));
		// The ask drawable is set whatever type is passed.
		icon.setImageResource(FileHelper.getResourceId(context, "R.drawable.exmobi_alert_ask"));
		((TextView) findViewById(FileHelper.getResourceId(context, "R.id.exmobi_alert_title"))).setText(title);
		((TextView) findViewById(FileHelper.getResourceId(context, "R.id.exmobi_alert_message"))).setText(message);
		// Kept as a field so onClick can tell OK from Cancel by identity.
		this.okButton = (Button) findViewById(FileHelper.getResourceId(context, "R.id.exmobi_btn_confirm"));
		this.okButton.setText(ThemeConstants.getString("exmobi_ok", context));
		this.okButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(FileHelper.getResourceId(context, "R.id.exmobi_btn_cancel"));
		cancelButton.setText(ThemeConstants.getString("exmobi_cancel", context));
		cancelButton.setOnClickListener(this);
	}

	public void setOnButtonListener(OnButtonListener listener) {
		this.listener = listener;
	}

	public void onClick(View view) {
		// The dialog is dismissed before the listener runs, so the listener sees it already
		// closed.
		dismiss();
		// Any view other than okButton counts as Cancel.
		this.listener.onButton(view == this.okButton ? BUTTON_OK : BUTTON_CANCEL);
	}
}
