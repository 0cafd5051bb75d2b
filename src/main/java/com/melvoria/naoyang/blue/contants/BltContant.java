/*
 * Holds Bluetooth constants: the standard Serial Port Profile UUID used for RFCOMM socket
 * connections, and distinct integer codes for open, close, search, paired-device and clear-list
 * actions.
 */
package com.melvoria.naoyang.blue.contants;

import java.util.UUID;

public class BltContant {

    // SPP 唯一通用标识码
    public static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 打开蓝牙
    public static final int BLUE_TOOTH_OPEN = 1000;
    // 关闭蓝牙
    public static final int BLUE_TOOTH_CLOSE = 1001;
    // 搜索附近设备
    public static final int BLUE_TOOTH_SEARTH = 1002;
    // 我的设备，已连接设备
    public static final int BLUE_TOOTH_MY_SEARTH = 1003;
    // 清空列表
    public static final int BLUE_TOOTH_CLEAR = 1004;

}
