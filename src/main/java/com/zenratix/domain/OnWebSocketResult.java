package com.zenratix.domain;

/**
 * Callback that passes on a message that a socket received, together with that socket's id.
 */
public interface OnWebSocketResult {
    public void sendMessage( String id, String message);
}
