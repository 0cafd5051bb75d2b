/*
 * Stand-in for the old WeChat SDK's API handle, which no registry reached here serves. The app
 * only keeps a field of this type.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
