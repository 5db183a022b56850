package com.miletro;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/** 加载对话框: a small waiting dialog with a message, shown at once. */
public class MyProgressDialog {

	/**
	 * @param message     the text under the waiting picture
	 * @param indeterminate whether the dialog also closes on a touch outside it
	 * @param cancelable  whether Back closes it
	 */
	public static Dialog show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.tipTextView)).setText(message);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		// The dialog is shown at once; the caller keeps it and must dismiss it. Showing it needs
		// an Activity context on the UI thread.
		dialog.setCanceledOnTouchOutside(indeterminate);
		dialog.show();
		return dialog;
	}
}
