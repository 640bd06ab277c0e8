/*
 * Pops a short toast carrying the app's notification-message string from its resources. The
 * Context passed to perform must be able to show UI.
 */
package com.welmerex.gaea.client.core.action;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;

/** Timer 1005: tells the user a notification message is there. */
public class ShowMessageAction {

	public void perform(Context context) {
		Toast.makeText(context, context.getString(R.string.exmobi_NoticificationMessage),
				Toast.LENGTH_SHORT).show();
	}
}
