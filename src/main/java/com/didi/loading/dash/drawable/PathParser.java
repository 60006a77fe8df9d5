/*
 * Turns an SVG path string into commands, then draws them. parse cuts the string at each command
 * letter and reads the rest of each piece as floats. PathCommand.toPath replays the commands into
 * an android Path, tracking the current point and the start of the current subpath. Lowercase
 * commands add the current point to their numbers, and copy gives commands whose numbers can be
 * changed without altering the parsed ones.
 */
package com.didi.loading.dash.drawable;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SVG path data (M, L, H, V, C, Z, absolute or relative) into commands with their numbers,
 * and draws commands into a Path.
 */
public final class PathParser {
    private PathParser() {
    }

    /** One command letter with all the numbers that follow it, such as "l15 15 30 0". */
    public static class PathCommand {
        public char type;
        public float[] values;

        PathCommand(char type, float[] values) {
            this.type = type;
            this.values = values;
        }

        /** Adds the commands to the path; a command with several coordinate groups repeats. */
        public static void toPath(PathCommand[] commands, Path path) {
            // x, y is the current point; startX, startY is where the last moveto began, and Z
            // returns there.
            float x = 0, y = 0, startX = 0, startY = 0;
            for (PathCommand command : commands) {
                float[] v = command.values;
                boolean relative = Character.isLowerCase(command.type);
                float dx = relative ? x : 0, dy = relative ? y : 0;
                switch (Character.toUpperCase(command.type)) {
                    case 'M':
                        // Only the first pair moves; later pairs draw lines, each relative pair
                        // adding the point the previous pair reached: "m10 10 20 0" moves to (10,
                        // 10) and draws to (30, 10).
                        for (int i = 0; i + 1 < v.length; i += 2) {
                            dx = relative ? x : 0;
                            dy = relative ? y : 0;
                            x = v[i] + dx;
                            y = v[i + 1] + dy;
                            if (i == 0) {
                                path.moveTo(x, y);
                                startX = x;
                                startY = y;
                            } else {
                                path.lineTo(x, y);
                            }
                        }
                        break;
                    case 'L':
                        for (int i = 0; i + 1 < v.length; i += 2) {
                            // Each relative pair builds on the last: "l15 15 30 0" from (10, 10)
                            // draws to (25, 25), then to (55, 25). An odd trailing number is
                            // ignored.
                            x = v[i] + (relative ? x : 0);
                            y = v[i + 1] + (relative ? y : 0);
                            path.lineTo(x, y);
                        }
                        break;
                    case 'H':
                        for (float value : v) {
                            x = value + (relative ? x : 0);
                            path.lineTo(x, y);
                        }
                        break;
                    case 'V':
                        for (float value : v) {
                            y = value + (relative ? y : 0);
                            path.lineTo(x, y);
                        }
                        break;
                    case 'C':
                        // In a relative curve both control points and the end are offsets from the
                        // segment's starting point; the end becomes the new current point.
                        for (int i = 0; i + 5 < v.length; i += 6) {
                            dx = relative ? x : 0;
                            dy = relative ? y : 0;
                            path.cubicTo(v[i] + dx, v[i + 1] + dy, v[i + 2] + dx, v[i + 3] + dy,
                                    v[i + 4] + dx, v[i + 5] + dy);
                            x = v[i + 4] + dx;
                            y = v[i + 5] + dy;
                        }
                        break;
                    case 'Z':
                        path.close();
                        // After a close the current point is the subpath start, so a following
                        // relative command measures from there.
                        x = startX;
                        y = startY;
                        break;
                    // Anything that is not a known command letter, such as text before the first
                    // command, is skipped.
                    default:
                        break;
                }
            }
        }
    }

    public static PathCommand[] parse(String data) {
        List<PathCommand> commands = new ArrayList<PathCommand>();
        int start = 0;
        // i starts at 1 so the first character always opens the first piece; i equal to the length
        // flushes the last piece.
        for (int i = 1; i <= data.length(); i++) {
            if (i == data.length() || isCommand(data.charAt(i))) {
                String part = data.substring(start, i).trim();
                // Only the piece before the first letter can be all white space; that piece is
                // dropped.
                if (!part.isEmpty()) {
                    commands.add(new PathCommand(part.charAt(0), numbers(part.substring(1))));
                }
                start = i;
            }
        }
        return commands.toArray(new PathCommand[0]);
    }

    /** A deep copy, so the numbers can be changed without touching the original. */
    public static PathCommand[] copy(PathCommand[] commands) {
        PathCommand[] result = new PathCommand[commands.length];
        for (int i = 0; i < commands.length; i++) {
            // Cloning the value array is what makes the copy independent of the original.
            result[i] = new PathCommand(commands[i].type, commands[i].values.clone());
        }
        return result;
    }

    private static boolean isCommand(char c) {
        return "MmLlHhVvCcZz".indexOf(c) >= 0;
    }

    private static float[] numbers(String text) {
        // a minus sign also starts a new number, as in "15-6.8"
        String[] parts = text.trim().replace("-", " -").trim().split("[\\s,]+");
        List<Float> values = new ArrayList<Float>();
        for (String part : parts) {
            // An empty string splits into one empty part, which is skipped, so "Z" gets a
            // zero-length array.
            if (!part.isEmpty()) {
                values.add(Float.parseFloat(part));
            }
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
