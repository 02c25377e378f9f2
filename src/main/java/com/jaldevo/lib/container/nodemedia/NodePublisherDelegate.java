/*
 * Callback contract delivering numbered events and messages from a NodePublisher.
 */
package com.jaldevo.lib.container.nodemedia;

public interface NodePublisherDelegate {
    void onEventCallback(NodePublisher publisher, int event, String msg);
}
