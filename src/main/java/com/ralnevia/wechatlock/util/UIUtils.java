/*
 * Builds a long toast from layout_toast and fills in its text and optional image.
 */
package com.ralnevia.wechatlock.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.wechatlock.R;

/**
 * 界面工具类
 */
public class UIUtils {

	/**
	 * 显示自定义长提示，imageRes为-1时不显示图片
	 */
	public static void showLongToast(Context context, int imageRes, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText(text);
		ImageView image = (ImageView) view.findViewById(R.id.dialog_image);
		// -1 means no image, and any other value is used as a drawable id. GONE rather than
		// INVISIBLE lets the text take the image's space.
		if (imageRes != -1) {
			image.setImageResource(imageRes);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
