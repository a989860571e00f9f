/*
 * Launcher helpers. One sends a broadcast asking the home screen to add a shortcut that reopens
 * the calling activity; the other reads the running process list to tell whether this app's
 * process is in the foreground.
 */
package com.quaritra.vote.util.usu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class AppUtils {
	/**
	 * 在桌面创建快捷方式
	 */
	public static void createShortCut(Activity activity, int iconRes, int nameRes) {
		// The request is a broadcast, so only launchers that handle this action add the shortcut,
		// and nothing reports whether one was created.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameRes));
		// duplicate set to false asks the launcher not to add a second shortcut with the same
		// name.
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut opens the same activity class that created it, through MAIN and LAUNCHER.
		launch.setClass(activity, activity.getClass());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * 应用是否在后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches the process named after the package, so other processes of the app are
				// not considered.
				if (process.processName.equals(context.getPackageName())) {
					// Any importance other than FOREGROUND, including visible, counts as
					// background.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// A null process list, or no process matching the package, counts as background.
		return true;
	}
}
