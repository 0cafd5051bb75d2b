/*
 * Maps an order status string to TXOrderStatus. It compares the string, case ignored, with the
 * CoreConsts status constants, one after another in enum order; the first equal constant decides.
 * Only the status strings are converted here.
 */
package com.gartetia.taxi.core;

/**
 * Order status strings of CoreConsts (ARGU_ORDER_STATUS_*) as an enum.
 */
public class CoreMisc {

    public static enum TXOrderStatus {
        /**
         * Fallback with no CoreConsts counterpart.
         */
        OS_NOTKNOWN,
        OS_WAITING,     // 等待接单
        OS_REPORT,      // 报单
        OS_UNDERWAY,    // 进行中
        OS_CANCEL,      // 取消
        OS_COMPLETE,    // 完成
        OS_CANCEL2,     // 取消(司机)
    }

    /**
     * Matching ignores case; a null or unknown string gives OS_NOTKNOWN.
     */
    public static TXOrderStatus getStatus_obj(String str) {
        TXOrderStatus status = TXOrderStatus.OS_NOTKNOWN;
        if (null != str) {
            // If two constants held the same string, the earlier status in this chain would win.
            if (str.equalsIgnoreCase(CoreConsts.ARGU_ORDER_STATUS_WAITING)) {
                status = TXOrderStatus.OS_WAITING;
            } else if (str.equalsIgnoreCase(CoreConsts.ARGU_ORDER_STATUS_REPORT)) {
                status = TXOrderStatus.OS_REPORT;
            } else if (str.equalsIgnoreCase(CoreConsts.ARGU_ORDER_STATUS_UNDERWAY)) {
                status = TXOrderStatus.OS_UNDERWAY;
            } else if (str.equalsIgnoreCase(CoreConsts.ARGU_ORDER_STATUS_CANCEL)) {
                status = TXOrderStatus.OS_CANCEL;
            } else if (str.equalsIgnoreCase(CoreConsts.ARGU_ORDER_STATUS_COMPLETE)) {
                status = TXOrderStatus.OS_COMPLETE;
            } else if (str.equalsIgnoreCase(CoreConsts.ARGU_ORDER_STATUS_CANCEL2)) {
                status = TXOrderStatus.OS_CANCEL2;
            }
        }
        return status;
    }
}
