package com.zenratix.domain;

/**
 * Callback that passes on an action together with its data string.
 */
public interface OnWebSocketResult {
    public void sendMessage( String action, String replaceData);
}
