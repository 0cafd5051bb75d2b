/*
 * Checks a server-side config for version info and prompts the user to update. update() starts a
 * VersionChecker thread, which, only when given an Activity, submits a doWorthConfig request to
 * the app's thread pool. Its listener compares the server min_version and version with the
 * installed versionName through toVersionCode. It then opens UpdateDialogAct as a forced or an
 * optional update and reports results to the static updateListenerC. UpdateConfig.isUpdateDlgShow
 * is the shared flag that suppresses repeat checks unless forcePrompt is true, and
 * notifyC/cancelNotify manage the one notification that download progress uses.
 */
package com.melvoria.naoyang.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgCode;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.worthentity.Config;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.act.MainActivity;
import com.melvoria.naoyang.app.MainApp;

import java.util.HashMap;

public class CfUpdateAgent {
	/**
	 * Download folder on external storage; HttpUtilC joins it to the file name by plain
	 * concatenation, so the trailing slash is required.
	 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/blue/";
	/**
	 * The same id is used by notifyC and cancelNotify, so each progress post replaces the previous
	 * notification and a cancel removes whichever is showing.
	 */
	public static final int NOTIFY_ID = 53918328;
	/**
	 * One listener for the whole app; setting a new one replaces the old, and while it is null
	 * results are simply not reported.
	 */
	public static UpdateListenerC updateListenerC;

	/**
	 * forcePrompt bypasses the flag; otherwise, once the optional dialog has been shown or an
	 * up-to-date result has been seen, calls do nothing.
	 */
	public static void update(Context context, boolean forcePrompt) {
		// 如果对话框出现了，则不再重新检测
		if (forcePrompt || !UpdateConfig.isUpdateDlgShow) {
			// The thread only hands the request to the app's pool; the network work and the
			// callback happen there.
			new Thread(new VersionChecker(context)).start();
		}
	}

	public static void setUpdateListenerC(UpdateListenerC updateListener) {
		updateListenerC = updateListener;
	}

	static class VersionChecker implements Runnable {
		Context context;

		public VersionChecker(Context ctx) {
			context = ctx;
		}

		@Override
		public void run() {
			// With a non-Activity context nothing is requested and the listener is never called.
			if (context instanceof Activity) {
				final MainApp mMainApp = (MainApp) ((Activity) context).getApplication();
				mMainApp.mAppData.mAppPools.execute(new Runnable() {
					@Override
					public void run() {
						CoreLayer.getInstance().doWorthConfig(coreMsgListener, mMainApp.mCoreData, new HashMap<String, Object>());
					}
				});
			}
		}

		/**
		 * Decision order: forced update first, then optional update, else up to date. A non-OK
		 * event or any exception is reported as UPDATE_ALREADY_DONE.
		 */
		CoreMsgListener coreMsgListener = new CoreMsgListener() {
			@Override
			public void onCoreMsg(CoreMsg cmsg) {
				if (cmsg.mEventCode == CoreMsgCode.K_CMC_OK) {
					try {
						Config config = (Config) cmsg.mEventObject;
						Config.Version versionC = config.version;
						// Example: installed 1.2.0 (10200) and min_version 1.3.0 (10300) gives the
						// forced dialog without notifying the listener, whatever the latest
						// version is.
						if (checkVersion(context, versionC.min_version)) {
							doShowUpdateDlg(context, versionC, true);
						} else if (checkVersion(context, versionC.version)) {
							if (updateListenerC != null) { 
								updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_DONE, new UpdateResponseC());
							}
							doShowUpdateDlg(context, versionC);
						} else {
							if (updateListenerC != null) {
								UpdateResponseC updateResponseC = new UpdateResponseC();
								updateResponseC.info = "当前已经是最新版本";
								updateListenerC.onUpdateReturned(
										UpdateListenerC.UPDATE_ALREADY_NEW, updateResponseC);
							}
							// Set even though no dialog appears, so later non-forced update()
							// calls skip the check.
							UpdateConfig.isUpdateDlgShow = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (updateListenerC != null) {
							updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_DONE,
									new UpdateResponseC());
						}
					}
				} else {
					if (updateListenerC != null) {
						updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_DONE,
								new UpdateResponseC());
					}
				}
			}
		};

		/**
		 * Optional update: no isupdate extra is sent, so the dialog reads false and keeps its
		 * cancel button; this variant also sets the shown flag.
		 */
		private void doShowUpdateDlg(Context context, Config.Version versionC) {
			Intent intent = new Intent(context, UpdateDialogAct.class);
			intent.putExtra("url", versionC.url);
			intent.putExtra("title", versionC.title);
			intent.putExtra("content", versionC.content);
			intent.putExtra("version", versionC.version);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			UpdateConfig.isUpdateDlgShow = true;
		}

		/**
		 * Forced update: passes isupdate to hide cancel and block back, and leaves the shown flag
		 * untouched, so later checks still run.
		 */
		private void doShowUpdateDlg(Context context, Config.Version versionC, boolean isupdate) {
			Intent intent = new Intent(context, UpdateDialogAct.class);
			intent.putExtra("url", versionC.url);
			intent.putExtra("title", versionC.title);
			intent.putExtra("content", versionC.content);
			intent.putExtra("version", versionC.version);
			intent.putExtra("isupdate", isupdate);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		/**
		 * True only when the server code is strictly greater than the installed one; equal codes,
		 * a null or non-numeric string, or a package lookup failure all give false.
		 */
		private boolean checkVersion(Context ctx, String version) {
			boolean isNewVersion = false;
			PackageManager manager = ctx.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
				String curVersionStr = info.versionName;
				int curVersionCode = toVersionCode(curVersionStr);
				int serverVersionCode = toVersionCode(version);
				if (serverVersionCode > curVersionCode) {
					isNewVersion = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isNewVersion;
		}
	}

	/**
	 * Packs up to three dot-separated parts as major*10000 + minor*100 + patch, e.g. "1.2.3" gives
	 * 10203 and "2" gives 20000. Parts past the third are ignored, and a minor or patch of 100 or
	 * more overlaps the next place. A non-numeric part throws NumberFormatException.
	 */
	public static int toVersionCode(String version) {
		int versionCode = 0;

		String[] versionArr = version.split("\\.");
		if (versionArr.length > 0)
			versionCode += Integer.parseInt(versionArr[0]) * (10 * 10 * 10 * 10);
		if (versionArr.length > 1)
			versionCode += Integer.parseInt(versionArr[1]) * (10 * 10);
		if (versionArr.length > 2)
			versionCode += Integer.parseInt(versionArr[2]);
		return versionCode;
	}

	/**
	 * Title and text are both msg; tapping opens MainActivity and auto-cancels.
	 */
	public static void notifyC(Context context, String msg, boolean showTickerText) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = msg;
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);

		Notification notification = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(title)
				.setContentIntent(
						PendingIntent.getActivity(context, 0,
								intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).build();
		nm.notify(NOTIFY_ID, notification);
	}

	/**
	 * The context must be an Activity because of the cast; the cancel is posted to its UI thread,
	 * so download threads can call this.
	 */
	public static void cancelNotify(Context context) {
		final Context tempContext = context;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NotificationManager nm = (NotificationManager) tempContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(NOTIFY_ID);
			}

		});
	}
}
