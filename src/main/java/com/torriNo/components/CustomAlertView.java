/*
 * Builds and shows a dialog from a fixed layout in one static call. The title and message rows
 * collapse when they are null or empty, the positive button comes first, and one button follows
 * for each extra title. Each button runs its listener, if one is given, and then dismisses the
 * dialog. The number of buttons picks the layout orientation and the rounded background of each
 * button, so the buttons either stack like a grouped list or sit side by side as a pair.
 */
package com.torriNo.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.utils.DeviceUtil;
import com.torriNo.R;

public class CustomAlertView {
	public static Dialog showAlertView(Context context, String title,
			String message, String positiveButtonTitle,
			final OnAlertViewClickListener positiveListener,
			String[] otherButtonTitles,
			final OnAlertViewClickListener[] otherButtonListeners) {
		final Dialog dialog = new Dialog(context, R.style.alertView);
		View layoutView = LayoutInflater.from(context).inflate(
				R.layout.custom_alertview, null);

		TextView titleTextView = (TextView) layoutView
				.findViewById(R.id.titleTextView);
		TextView messageTextView = (TextView) layoutView
				.findViewById(R.id.messageTextView);
		if (title != null && !title.equalsIgnoreCase("")) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}
		if (message != null && !message.equalsIgnoreCase("")) {
			messageTextView.setText(message);
		} else {
			messageTextView.setVisibility(View.GONE);
		}

		// Every button is 44dp tall with weight 1, so in the horizontal two-button case they split
		// the width evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(context, 44), 1);
		Button button = new Button(context);
		button.setLayoutParams(params);
		button.setTextColor(Color.argb(255, 0, 121, 255));
		LinearLayout buttonLayout = (LinearLayout) layoutView
				.findViewById(R.id.buttonLayout);
		// Background choice: no extra buttons gives a single bottom button, exactly one extra
		// gives a left/right pair, and more gives a vertical stack. For example, three extra
		// titles produce middle (positive), middle, middle, bottom.
		if (otherButtonTitles == null || otherButtonTitles.length == 0) {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			button.setBackgroundResource(R.drawable.alert_bottom_button);
		} else {
			if (otherButtonTitles != null && otherButtonTitles.length == 1) {
				buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
				button.setBackgroundResource(R.drawable.alert_left_button);
			} else {
				buttonLayout.setOrientation(LinearLayout.VERTICAL);
				button.setBackgroundResource(R.drawable.alert_middle_button);
			}
		}
		button.setText(positiveButtonTitle);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (positiveListener != null) {
					positiveListener.OnAlertViewClick();
				}
				dialog.dismiss();
			}
		});
		buttonLayout.addView(button);

		if (otherButtonTitles != null && otherButtonTitles.length > 0) {
			for (int i = 0; i < otherButtonTitles.length; i++) {
				// Copied to a final local so each click handler keeps its own position in the
				// arrays.
				final int index = i;
				button = new Button(context);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DeviceUtil.dip2px(context, 44), 1);
				button.setLayoutParams(params);
				button.setText(otherButtonTitles[i]);
				button.setTextColor(Color.argb(255, 0, 121, 255));
				if (1 == otherButtonTitles.length) {
					button.setBackgroundResource(R.drawable.alert_right_button);
				} else {
					if (i < otherButtonTitles.length - 1)
						button.setBackgroundResource(R.drawable.alert_middle_button);
					else
						button.setBackgroundResource(R.drawable.alert_bottom_button);
				}
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// When otherButtonListeners is given, it must be at least as long as
						// otherButtonTitles, since it is indexed by the button's position; a null
						// entry just dismisses.
						if (otherButtonListeners != null
								&& otherButtonListeners[index] != null) {
							otherButtonListeners[index].OnAlertViewClick();
						}
						dialog.dismiss();
					}
				});
				buttonLayout.addView(button);
			}

		}

		layoutView.setMinimumWidth(DeviceUtil.dip2px(context, 250));
		// Touching outside does not close the dialog; a button or the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layoutView);
		dialog.show();
		return dialog;
	}

	public interface OnAlertViewClickListener {
		public void OnAlertViewClick();
	}
}
