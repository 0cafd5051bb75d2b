package com.melvoria.naoyang.update;

/**
 * 版本更新使用的配置类
 *
 */
public class UpdateConfig {
	/**
	 * 标志当前是否有对话框，避免多次弹出对话框
	 */
	public static boolean isUpdateDlgShow = false;
}
