/*
 * Streams an HTTP GET body to dirPath + fileName and returns true only for a 200 response copied
 * without exceptions. While copying, it posts percentage progress through CfUpdateAgent.notifyC
 * and clears that notification when done. Both methods share this logic and differ only in the
 * progress text.
 */
package com.melvoria.naoyang.update.util;

import android.content.Context;

import com.melvoria.naoyang.update.CfUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http util
 * 
 *
 */
public class HttpUtilC {
	/**
	 * 下载文件
	 * 
	 * @param context
	 *            context
	 * @param url
	 *            下载的文件的URL地址
	 * @param dirPath
	 *            下载后文件保存的文件夹路径
	 * @param fileName
	 *            下载后保存的文件名称
	 * @return 下载成功、失败
	 */
	public static boolean downloadFile(Context context, String url, String dirPath, String fileName) {
		URL urlObj;
		try {
			urlObj = new URL(url);
		} catch (Exception e2) {
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Asking for an uncompressed body keeps the content length equal to the bytes written,
			// which the percentage math needs.
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				File file = new File(dirPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				int i = conn.getContentLength();
				// Bytes per percent: 1,000,000 bytes gives 10000, so after 260,000 bytes p is 26
				// and a post is made. An unknown length (-1) or a body under 100 bytes gives 0,
				// and no progress is shown.
				i = i / 100;
				// dirPath must end with a separator, since the name is appended directly.
				FileOutputStream fileOutputStream = new FileOutputStream(new File(dirPath
						+ fileName));
				byte[] buf = new byte[10240];
				int read = 0;
				while (true) {
					int rc = is.read(buf);
					if (rc <= 0) {
						break;
					}
					read += rc;
					// 显示进度（文件长度未知时不显示）
					if (i > 0) {
						int p = read / i;
						// Only even percentages are posted, though every read chunk within that
						// percent posts again.
						if (p % 2 == 0) {
							CfUpdateAgent.notifyC(context, "新版本下载中..." + p + "%", false);
						}
					}
					fileOutputStream.write(buf, 0, rc);
				}
				CfUpdateAgent.cancelNotify(context);
				fileOutputStream.close();
				is.close();
			} else {
				return false;
			}
		} catch (Exception e) {
			// Timeouts, I/O errors or an invalid URL all end as false, and any bytes already
			// written stay on disk.
			return false;
		}
		return true;
	}

	/**
	 * Same flow as downloadFile with a different progress label.
	 */
	public static boolean downloadBlueTooth(Context context, String url, String dirPath, String fileName) {
		URL urlObj;
		try {
			urlObj = new URL(url);
		} catch (Exception e2) {
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				File file = new File(dirPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				int i = conn.getContentLength();
				i = i / 100;
				FileOutputStream fileOutputStream = new FileOutputStream(new File(dirPath
						+ fileName));
				byte[] buf = new byte[10240];
				int read = 0;
				while (true) {
					int rc = is.read(buf);
					if (rc <= 0) {
						break;
					}
					read += rc;
					// 显示进度（文件长度未知时不显示）
					if (i > 0) {
						int p = read / i;
						if (p % 2 == 0) {
							CfUpdateAgent.notifyC(context, "固件下载..." + p + "%", false);
						}
					}
					fileOutputStream.write(buf, 0, rc);
				}
				CfUpdateAgent.cancelNotify(context);
				fileOutputStream.close();
				is.close();
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
