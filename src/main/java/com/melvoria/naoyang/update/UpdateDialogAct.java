/*
 * Dialog-style screen opened by CfUpdateAgent with url, title, content, version and isupdate
 * extras. It shows the release notes, and OK starts a background download of the APK through
 * HttpUtilC. The APK is saved under an MD5-derived name with a ".tmp" suffix that is removed once
 * complete. The APK goes to the system installer only if its package name and signatures match the
 * installed app. Otherwise, or on any download failure, the URL is opened in a browser. isupdate
 * hides cancel and swallows back, while onPause closes the dialog in every case.
 */
package com.melvoria.naoyang.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoria.naoyang.R;
import com.melvoria.naoyang.update.util.HttpUtilC;
import com.melvoria.naoyang.update.util.Md5UtilC;

import java.io.File;
import java.util.Arrays;

public class UpdateDialogAct extends Activity {
	private String url = "";
	private String title = "";
	private String content = "";
	private String version = "";
	private boolean isupdate = false;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_update_dialog);
		context = this;
		initControls();
	}

	private void initControls() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		isupdate = getIntent().getBooleanExtra("isupdate", false);

		content = getIntent().getStringExtra("content");
		if (content != null) {
			// Turns literal backslash-n sequences from the server text into <br/> so Html.fromHtml
			// renders line breaks.
			content = content.replace("\\n", "<br/>");;
		}
		version = getIntent().getStringExtra("version");

		((TextView) findViewById(R.id.cf_update_title)).setText(title);
		((TextView) findViewById(R.id.umeng_update_content)).setText(Html.fromHtml(content));
		findViewById(R.id.umeng_update_id_ok).setOnClickListener(clickListener);
		findViewById(R.id.umeng_update_id_cancel).setOnClickListener(clickListener);
		if (isupdate) {// 强制升级时隐藏取消按钮
			findViewById(R.id.umeng_update_id_cancel).setVisibility(View.GONE);
		} else {
			findViewById(R.id.umeng_update_id_cancel).setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.umeng_update_id_ok) {
				update();
			} else if (v.getId() == R.id.umeng_update_id_cancel) {
				finish();
			}
		}
	};
	/**
	 * Created during construction on the main thread, so intentWeb's posts run on the UI thread
	 * even when called from the download thread.
	 */
	Handler handler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During a forced update the first back press is consumed and the dialog stays; otherwise
		// the dialog closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isupdate) {
				return true;
			} else {
				finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The file name hashes url, title, content and version, so the same release always maps to the
	 * same path.
	 */
	private void update() {
		// 下载APK
		final String fileName = Md5UtilC.getMd5(url + title + content + version) + ".apk";

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CfUpdateAgent.notifyC(context, "新版本下载中...", true);
					// The dialog closes right away and the download continues on this thread with
					// the notification as the only feedback.
					finish();
					boolean isdoload = HttpUtilC.downloadFile(context,
							url, CfUpdateAgent.APP_DIR, fileName + ".tmp");
					if (isdoload) {
						(new File(CfUpdateAgent.APP_DIR, fileName + ".tmp"))
								.renameTo(new File(CfUpdateAgent.APP_DIR, fileName));
						CfUpdateAgent.cancelNotify(context);
						String apkPath = CfUpdateAgent.APP_DIR + fileName;
						if (isSignedAsInstalledApp(apkPath)) {
							// 跳出安装界面
							install(apkPath);
						} else {
							// An APK that fails the check is deleted and the user is sent to the
							// web page instead.
							new File(apkPath).delete();
							intentWeb();
						}
					} else {
						intentWeb();
					}
				} catch (Exception e) {
					intentWeb();
				}
			}
		}).start();
	}

	/**
	 * Shows a failure toast, clears the progress notification and opens the download URL in a
	 * browser, all posted to the UI thread.
	 */
	private void intentWeb() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "后台下载失败，点击网页下载", Toast.LENGTH_LONG).show();
				CfUpdateAgent.cancelNotify(context);
				// 跳出浏览器界面
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Any missing archive info, empty signature list or exception yields false; Arrays.equals
	 * needs both signature arrays to match element by element in the same order.
	 */
	private boolean isSignedAsInstalledApp(String path) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return own.packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Hands the saved APK to the system package installer through a file URI.
	 */
	private void install(String path) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the dialog never survives backgrounding, even during a forced
		// update.
		finish();
	}
}
