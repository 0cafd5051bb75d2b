/*
 * Shows a web page inside the app. The start URL and the fallback title come from the app data,
 * and followed links load in the same WebView. Mail, map, phone and alipays links, and downloads,
 * are handed to other apps. When progress reaches 100, mHandler hides the progress bar; each
 * finished page's title replaces the header text. A file input on the page starts a system picker,
 * whose result returns through onActivityResult to the stored callback, and the back arrow walks
 * the WebView history before closing the screen.
 */
package com.melvoria.naoyang.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.melvoria.naoyang.R;
import com.melvoria.naoyang.app.MainApp;

import java.lang.ref.WeakReference;

public class WebViewCAct extends BaseAct {
	private Context mContext;
	private MainApp mMainApp;
	private Activity act;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	public View view;

	/**
	 * Request code that ties the picker opened by openFileChooser to its result in
	 * onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private static final int MENU_ID_OPEN_BROWSER = 10;

	private final int MSG_GETWX_SUCCESS = 40;
	private final int MSG_GETWX_FAILED = 41;
	private final static int MSG_TITLE_SHOW_CLOSE = 100;
	private final static int MSG_HIDE_PROCESS_BAR = 101;

	private String money;

	/**
	 * Pending answer for the page's file input; set when a picker opens and cleared once answered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ProgressDialog mProgressDialog;
	/**
	 * Set when a link to the pay index URL is followed; nothing here resets it.
	 */
	private boolean isChongZhi = false;
	private boolean isSjlt = false;
	private String mobile;
	private String sjltUrl = "";
	/**
	 * Last URL passed to loadUrl: the start URL first, then each followed link.
	 */
	private String url = "";
	private TextView titleV;
    private UMImage umImage;

	/***************** 分享 *****************/
	//微信接口
	private IWXAPI api;

	private UMShareAPI mShareAPI;
    /**
     * Title of the last finished page that had a real title; empty until such a page finishes.
     */
    private String title = "";
	/**
	 * True from a load error until the next page starts.
	 */
	private boolean isFailed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainApp = (MainApp) this.getApplication();
		
		act = this;
		mContext = this;
		setContentView(R.layout.frag_webview);
		view = this.findViewById(R.id.web_view_all);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍等...");
		mProgressDialog.setCancelable(false);

		initControls();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initControls() {
		// The header shows the app data's webviewTitle until a page finishes.
		initTitle(act, view, this.mMainApp.mAppData.webviewTitle);
		this.mProgressBar = (ProgressBar) view.findViewById(R.id.loading_pb);
		this.mProgressBar.setIndeterminate(true);
		this.titleV = (TextView) this.view.findViewById(R.id.title_mid_text);

		mWebView = (WebView) view.findViewById(R.id.active_wb);
		WebSettings webSettings = this.mWebView.getSettings();
		this.mWebView.setDownloadListener(new WebViewCDownLoadListener());
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存数据
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		this.mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The handler hides the bar on the UI thread; onPageStarted shows it again for the
				// next load.
				if (newProgress == 100) {
					mHandler.sendEmptyMessage(MSG_HIDE_PROCESS_BAR);
				}
				super.onProgressChanged(view, newProgress);
			}

			// These three signatures are not overrides of public methods; older WebView versions
			// look them up by name. Each stores the callback and opens a chooser for any file
			// type, answered in onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				act.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				act.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
		});
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Seeing the pay index URL sets isChongZhi, whatever then happens to the link.
				if(url.indexOf("http://m.pay-portal.example/m/pay/index.php")>=0){
					isChongZhi = true;
				}
				// These schemes cannot render here, so the system picks an app for them; a tel
				// link, for example, opens the dialer with the number filled in.
				if ((url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					if (url.startsWith("alipays")) {
						// The alipays URL goes to the app that handles it and is never loaded here; if
						// no app handles it, startActivity throws and the link is dropped.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							return true;
						} catch (Exception e) {
							return true;
						}
					}
					// Ordinary links are loaded by this WebView itself. Returning true below stops
					// WebView from loading them a second time.
					WebViewCAct.this.url = url;

					view.loadUrl(WebViewCAct.this.url);
					mHandler.sendEmptyMessage(MSG_TITLE_SHOW_CLOSE);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// getTitle may return null, and the catch absorbs the resulting exception. A
					// title starting with http is treated as a URL, not a title, and the previous
					// title is kept.
					if (!view.getTitle().startsWith("http")) {
                        title = view.getTitle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Falls back to the app's webviewTitle when no page has given a usable title.
				if (TextUtils.isEmpty(title)) {
					titleV.setText(mMainApp.mAppData.webviewTitle);
				} else {
					titleV.setText(title);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isFailed = false;
				mProgressBar.setVisibility(View.VISIBLE);
				titleV.setText("加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				// Stops and blanks the failed page, then loads the bundled error.html asset in its
				// place.
				view.stopLoading();
				view.clearView();
				isFailed = true;
				titleV.setText("加载失败");
				mWebView.loadUrl("file:///android_asset/error.html");

			}

		});
		String url = this.mMainApp.getAppData().webviewUrl;
		this.url = url;
		this.mWebView.loadUrl(this.url);
	}

	/**
	 * Answers the page's file chooser with the picked file, or with null when nothing was picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			mUploadMessage.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
			// Cleared so the callback is answered only once and a later, unrelated result is
			// ignored.
			mUploadMessage = null;
		}
	}

	/**
	 * Sets the header text and routes back-arrow taps to mClickListener.
	 */
	public void initTitle(Activity act, View view, String title) {
		TextView titleMidTv = (TextView) view.findViewById(R.id.title_mid_text);
		titleMidTv.setText(title);
		titleMidTv.setVisibility(View.VISIBLE);
		ImageView leftV = (ImageView) view.findViewById(R.id.title_left);
		leftV.setOnClickListener(mClickListener);
	}

	private class WebViewCDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The WebView does not download the file; the URL is handed to whichever app can view
			// it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left) {
				doTitleLeftClick();
			}
		}
	};
	
	protected void doFinish() {
		finish();
	}

    /**
     * Built as a field, so it binds to the looper of the thread that creates the activity, which
     * is the main thread; messages from WebView callbacks are handled there.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_PROCESS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Back walks the page history first, so pages opened by followed links are revisited before
	 * the screen closes.
	 */
	protected void doTitleLeftClick() {
		if (this.mWebView.canGoBack()) {
			this.mWebView.goBack();
		}
		else {
			doFinish();
		}
	}

	private class CustomShareListener implements UMShareListener {

		/**
		 * Held weakly so a pending share callback does not keep a closed activity in memory.
		 */
		private WeakReference<WebViewCAct> mActivity;

		private CustomShareListener(WebViewCAct activity) {
			mActivity = new WeakReference<WebViewCAct>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			//分享开始的回调
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity.get(), "分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	}
}
