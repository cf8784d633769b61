/*
 * Switches an Activity's status-bar icons to the dark style. setStatusBarMode runs two
 * manufacturer-specific reflection hooks and then applies the given system UI flags to the decor
 * view. Each hook returns at once on other manufacturers and logs, rather than throws, when its
 * hidden fields or methods are missing.
 */
package com.valnolix.ads.common.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class StatusBarUtil {
	/**
	 * 适配6.0以上版本及安卓原生、MIUIV、Flyme，设置状态栏黑色字体图标
	 * @param activity	需要设置的activity
	 */
	public static void setDarkStatusBar(Activity activity) {
		setStatusBarMode(activity, true, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * 设置状态栏模式 修改-状态栏模式（主题）
	 * @param activity	需要设置的activity
	 * @param dark		状态栏字体是否为暗色
	 */
	public static void setMiuiDarkMode(Activity activity, boolean dark) {
		if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			return ;
		}
		try {
			Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the object passed to getInt is ignored.
			int darkModeFlag = field.getInt(layoutParamsClass);
			Class<?> windowClass = activity.getWindow().getClass();
			Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask; masking with the flag alone changes only the
			// dark-mode bit, set when dark is true and cleared otherwise.
			setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			Log.w("ValnoLixStatusBarUtil", "Set MIUI dark mode failed: " + e.getMessage());
		}
	}

	/**
	 * 设置状态栏模式 修改-状态栏模式（主题）
	 * @param activity	需要设置的activity
	 * @param dark		状态栏字体是否为暗色
	 */
	public static void setFlymeDarkMode(Activity activity, boolean dark) {
		if (!"Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
			return ;
		}
		try {
			WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(layoutParams);
			// Sets or clears only the dark-icon bit in the hidden flags field; setAttributes then
			// pushes the edited params back to the window.
			meizuFlags.setInt(layoutParams, dark ? (value | bit) : (value & ~bit));
			activity.getWindow().setAttributes(layoutParams);
		} catch (Exception e) {
			Log.w("ValnoLixStatusBarUtil", "Set Flyme dark mode failed: " + e.getMessage());
		}
	}

	/**
	 * 设置状态栏模式 修改-状态栏模式（主题）
	 * @param activity	需要设置的activity
	 * @param dark		状态栏字体是否为暗色
	 * @param systemUiFlags 传给 setSystemUiVisibility 的标志，如 View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
	 */
	public static void setStatusBarMode(Activity activity, boolean dark, int systemUiFlags) {
		// A null or finishing Activity is skipped with a log entry instead of touching its window.
		if (activity == null || activity.isFinishing()) {
			Log.w("ValnoLixStatusBarUtil", "Activity is null or finishing, skip setStatusBarMode");
			return;
		}
		setMiuiDarkMode(activity, dark);
		setFlymeDarkMode(activity,dark);
		View status = activity.getWindow().getDecorView();
		// Replaces the decor view's whole set of system UI flags with systemUiFlags, whatever dark
		// is; setDarkStatusBar passes SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which takes effect from API
		// 23.
		status.setSystemUiVisibility(systemUiFlags);
	}

}
