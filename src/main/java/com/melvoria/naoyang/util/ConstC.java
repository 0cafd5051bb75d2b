/*
 * Two int constants mark a load as ongoing (1) or finished (2).
 */
package com.melvoria.naoyang.util;

public class ConstC {
    /** 加载中...*/
    public static final int LOAD_ONGOING = 1;
    /** 加载完成 */
    public static final int LOAD_FINISH = 2;
}
