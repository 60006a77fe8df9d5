/*
 * Declares a message transport: transfer sends bytes over a numbered socket, isConnected reports
 * link state, and a PushListener receives incoming messages. The default reports disconnected,
 * returns -1 from every transfer and ignores any listener.
 */
package app.net;

import diditransreq.pb.PushMsg;

public interface Transcoder {

    Transcoder DEFAULT = new Transcoder() {
        @Override
        public int transfer(int udpSocket, byte[] msg, int id, byte[] version, boolean async) {
            return -1;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void setListener(PushListener listener) {
        }
    };

    interface PushListener {
        void onMessage(int udpSocket, int dataLength, byte[] chainId, PushMsg msg);
    }

    int transfer(int udpSocket, byte[] msg, int id, byte[] version, boolean async);

    boolean isConnected();

    void setListener(PushListener listener);

}
