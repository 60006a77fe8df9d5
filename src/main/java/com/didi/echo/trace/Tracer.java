/*
 * Times nested sections on the main thread and logs them as an indented list once the outermost
 * section ends. enter and exit must be called in matching pairs. enter pushes a pooled entry at
 * the next depth, and exit stamps the end time on the latest entry at the current depth. When
 * depth returns to -1, every entry is logged under the tag "etrace" and returned to the pool.
 * Calls from other threads are ignored, so the shared static state is changed only on the main
 * thread.
 */
package com.didi.echo.trace;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Tracer {
    /**
     * Tracks handed-out entries in inUse and reusable ones in free. obtain throws once 256 entries
     * are in use, and recycling an entry that is not in use throws. A recycled entry is reset and
     * kept for reuse unless free already holds 256.
     */
    private static class EntryPool {
        private HashSet<TraceEntry> inUse;
        private HashSet<TraceEntry> free;
        private static final int MAX_SIZE = 256;

        EntryPool() {
            inUse = new HashSet<>();
            free = new HashSet<>();
        }

        TraceEntry obtain() {
            if (free.size() > 0) {
                Iterator<TraceEntry> it = free.iterator();
                TraceEntry ent = it.next();
                it.remove();
                inUse.add(ent);
                return ent;
            } else {
                if (inUse.size() >= MAX_SIZE) {
                    throw new RuntimeException("Alloc too many Entries");
                }

                TraceEntry ent = new TraceEntry();
                inUse.add(ent);
                return ent;
            }
        }

        void recycle(TraceEntry entry) {
            if (!inUse.contains(entry)) {
                throw new RuntimeException("Error");
            }

            inUse.remove(entry);
            if (free.size() < MAX_SIZE) {
                entry.reset();
                free.add(entry);
            }
        }
    }

    private static class TraceEntry {
        String name;
        int depth;
        long startTime, endTime;

        void reset() {
            name = null;
            depth = 0;
            startTime = endTime = 0;
        }
    }

    private static EntryPool pool = new EntryPool();
    private static ArrayList<TraceEntry> entries = new ArrayList<>(20);
    /**
     * -1 means no section is open; the first enter raises it to 0.
     */
    private static int depth = -1;

    public static void enter(String name) {
        if (!isMainThread())
            return;

        depth++;

        TraceEntry ent = pool.obtain();
        ent.depth = depth;
        ent.name = name;
        ent.startTime = SystemClock.uptimeMillis();

        entries.add(ent);
    }

    public static void exit() {
        if (!isMainThread())
            return;

        int idx = entries.size() - 1;
        // Scans back to the latest entry whose depth equals the current depth. The loop stops at
        // index 0, and that entry is taken when nothing later matches.
        while (idx > 0 && entries.get(idx).depth != depth) {
            idx--;
        }
        TraceEntry ent = entries.get(idx);
        ent.endTime = SystemClock.uptimeMillis();
        depth--;

        if (depth == -1) {
            if (builder == null) {
                builder = new StringBuilder(50);
            }

            // Indents two spaces per position in the list, so each line reads like "[12ms] name".
            // The shared builder is cleared after each log call.
            for (int i = 0, size = entries.size(); i < size; i++) {
                TraceEntry item = entries.get(i);
                for (int j = 0; j < i; j++) {
                    builder.append("  ");
                }

                builder.append("[");
                builder.append(item.endTime - item.startTime);
                builder.append("ms] ");
                builder.append(item.name);
                Log.d("etrace", builder.toString());
                builder.setLength(0);
            }

            // Each entry is recycled and removed in the same step, so the list and the pool's
            // inUse set stay in step for the next outermost section.
            Iterator<TraceEntry> it = entries.iterator();
            while (it.hasNext()) {
                TraceEntry tmp = it.next();
                pool.recycle(tmp);
                it.remove();
            }
        }
    }

    private static StringBuilder builder;
    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
