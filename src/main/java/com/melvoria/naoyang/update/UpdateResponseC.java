package com.melvoria.naoyang.update;

/**
 * 检查版本更新返回到应用程序的结果
 *
 */
public class UpdateResponseC {
	/**
	 * 返回给调用方的提示信息，默认为空字符串"".
	 */
	public String info = "";
}
