package com.gartetia.taxi.core;

/**
 * Receives the one CoreMsg that a command reports when it ends, on the thread that ran it.
 */
public interface CoreMsgListener {
    void onCoreMsg(CoreMsg cmsg);
}
