// Stand-in (stubs/) helper of the NodeMedia publisher and player stand-ins: opens a TCP connection
// to the host of a stream URL (rtmp://host[:port]/app/stream; port 1935 when none is named), which
// is all these stand-ins can find out about a stream.
package com.jaldevo.lib.container.nodemedia;

import android.net.Uri;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

final class StreamHost {

    static Socket connect(String url) throws IOException {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            throw new IOException("地址无效");
        }
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 3000);
        return socket;
    }

    static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
