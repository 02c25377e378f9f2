// Stand-in (stubs/) for the NodeMedia player delegate the app expects in
// com.jaldevo.lib.container.nodemedia (its live-stream library is not served): receives the event
// codes and messages a NodePlayer raises.
package com.jaldevo.lib.container.nodemedia;

public interface NodePlayerDelegate {
    void onEventCallback(NodePlayer player, int event, String msg);
}
