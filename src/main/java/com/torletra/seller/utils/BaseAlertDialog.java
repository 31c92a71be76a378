/*
 * Builds and shows a styled alert dialog through chained calls. builder() inflates the layout and
 * hides every part. The title, message and button setters fill in text and record what was
 * requested in boolean flags. show() turns those flags into visibility and button backgrounds just
 * before the dialog appears. builder() must run before any setter, because the setters use the
 * views it assigns.
 */
package com.torletra.seller.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletra.seller.R;

public class BaseAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_dialog_title;
	private TextView txt_dialog_msg;
	private Button btn_dialog_cancel;
	private Button btn_dialog_sure;
	private ImageView img_line;
	/**
	 * Captured once in the constructor and used only to size the dialog width in builder().
	 */
	private Display display;
	/**
	 * These four flags are set to true by the matching setters and are read only by setLayout();
	 * nothing resets them to false.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public BaseAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public BaseAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_alert, null);


		lLayout_bg = view.findViewById(R.id.lLayout_bg);
		txt_dialog_title = view.findViewById(R.id.txt_dialog_title);
		// Every part starts hidden so that setLayout() reveals only what the caller asked for.
		txt_dialog_title.setVisibility(View.GONE);
		txt_dialog_msg = view.findViewById(R.id.txt_dialog_msg);
		txt_dialog_msg.setVisibility(View.GONE);
		btn_dialog_cancel = view.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setVisibility(View.GONE);
		btn_dialog_sure = view.findViewById(R.id.btn_dialog_sure);
		btn_dialog_sure.setVisibility(View.GONE);
		img_line = view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		// Each call creates a new Dialog and rebinds all view fields, so calling builder() again
		// discards earlier setter work on the views.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		//调整dialog背景大小
		int width = display.getWidth() > 1080 ? 1080 : display.getWidth();
		// The screen width is capped at 1080 px and then scaled to 85%, so a 1440 px screen gives
		// 918 and a 720 px screen gives 612.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (width* 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public BaseAlertDialog setTitle(String title) {
		showTitle = true;
		// An empty string swaps in a built-in default label; null is not equal to "" and goes to
		// the else branch unchanged.
		if ("".equals(title)) {
			txt_dialog_title.setText("标题");
		} else {
			txt_dialog_title.setText(title);
		}
		return this;
	}

	public BaseAlertDialog setMsg(String msg) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_dialog_msg.setText("内容");
		} else {
			txt_dialog_msg.setText(msg);
		}
		return this;
	}

	public BaseAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}


	public BaseAlertDialog setSureButton(final String str,
			final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(str)) {
			btn_dialog_sure.setText("确定");
		} else {
			btn_dialog_sure.setText(str);
		}
		// The caller's listener runs first and the dialog is dismissed afterwards in every case,
		// so passing a null listener makes the button simply close the dialog.
		btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public BaseAlertDialog setCancelButton(final String str,
			final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(str)) {
			btn_dialog_cancel.setText("取消");
		} else {
			btn_dialog_cancel.setText(str);
		}
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	private void setLayout() {
		//如果两个都没有被设定，就显示默认的title
		if (!showTitle && !showMsg) {
			// With neither a title nor a message requested, a default title is shown so the dialog
			// is not blank.
			txt_dialog_title.setText("提示");
			txt_dialog_title.setVisibility(View.VISIBLE);
		}
		//如果设定了，就显示
		if (showTitle) {
			txt_dialog_title.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txt_dialog_msg.setVisibility(View.VISIBLE);
		}
		//没有设置呢，就只显示SureBtn
		if (!showPosBtn && !showNegBtn) {
			// When no button was requested, the sure button gets a default label, the
			// single-button background and a listener that only dismisses.
			btn_dialog_sure.setText("确定");
			btn_dialog_sure.setVisibility(View.VISIBLE);
			btn_dialog_sure
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		//如果设置了两个，SureButton位于右侧
		if (showPosBtn && showNegBtn) {
			btn_dialog_sure.setVisibility(View.VISIBLE);
			btn_dialog_sure
					.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_dialog_cancel.setVisibility(View.VISIBLE);
			btn_dialog_cancel
					.setBackgroundResource(R.drawable.alertdialog_left_selector);
			// The divider between the buttons appears only when both are shown, with cancel on the
			// left and sure on the right.
			img_line.setVisibility(View.VISIBLE);
		}
		//如果没有Cancel按钮，SureButton就是single
		if (showPosBtn && !showNegBtn) {
			btn_dialog_sure.setVisibility(View.VISIBLE);
			btn_dialog_sure
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		//如果没有SureButton，那就是single
		if (!showPosBtn && showNegBtn) {
			btn_dialog_cancel.setVisibility(View.VISIBLE);
			btn_dialog_cancel
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		// The layout is applied at show time, so the setters may be called in any order before
		// show().
		setLayout();
		dialog.show();
	}

}
