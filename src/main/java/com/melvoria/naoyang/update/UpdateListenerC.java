/*
 * Callback contract for version-check results: CfUpdateAgent sends one of these status codes,
 * setting info only for UPDATE_ALREADY_NEW.
 */
package com.melvoria.naoyang.update;

public interface UpdateListenerC {
	/**
	 * 当前版本是最新版本
	 */
	public static final int UPDATE_ALREADY_NEW = 1;
	/**
	 * 发现新版本，或检查更新失败
	 */
	public static final int UPDATE_ALREADY_DONE = 2;

	public void onUpdateReturned(int updateStatus, UpdateResponseC updateInfo);
}
