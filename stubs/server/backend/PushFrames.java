// The backend replacement's side of the long link: frames queued for a passenger (by phone), which the
// long-link stand-in (com.didi.sdk.push.tencent.Push) fetches by polling /push/poll, and the frames the app
// sent up (/push/up). A frame is a message type and its bytes.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PushFrames {
    public static final class Frame {
        public final int type;
        public final byte[] body;

        public Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final Map<String, BlockingQueue<Frame>> down = new ConcurrentHashMap<>();
    private final Set<String> ended = ConcurrentHashMap.newKeySet();
    /** Frames the app sent, oldest first. */
    public final List<Frame> up = new CopyOnWriteArrayList<>();

    /** The server ends the passenger's session (signed in elsewhere): the link drops and is refused. */
    public void endSession(String phone) {
        ended.add(phone);
    }

    public boolean ended(String phone) {
        return ended.contains(phone);
    }

    public void queue(String phone, int type, byte[] body) {
        queueOf(phone).add(new Frame(type, body));
    }

    private BlockingQueue<Frame> queueOf(String phone) {
        return down.computeIfAbsent(phone, key -> new LinkedBlockingQueue<>());
    }

    /**
     * Waits up to waitMillis for a frame, then takes every queued one, encoded as repeated
     * (int type, int length, bytes); empty when none came.
     */
    public byte[] poll(String phone, long waitMillis) throws InterruptedException, IOException {
        BlockingQueue<Frame> queue = queueOf(phone);
        List<Frame> frames = new ArrayList<>();
        Frame first = queue.poll(waitMillis, TimeUnit.MILLISECONDS);
        if (first != null) {
            frames.add(first);
            queue.drainTo(frames);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Frame frame : frames) {
            out.writeInt(frame.type);
            out.writeInt(frame.body.length);
            out.write(frame.body);
        }
        return bytes.toByteArray();
    }
}
