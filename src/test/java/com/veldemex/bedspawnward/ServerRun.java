package com.veldemex.bedspawnward;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import standin.Console;

/**
 * Runs the stand-in server from its main in a run directory, as a user starts it, with console lines in and
 * what it printed (the log included) back. A Runnable among the lines runs once the lines before it are done.
 */
public final class ServerRun {

    private ServerRun() {
    }

    public static String server(Path dir, Object... script) throws Exception {
        return run(new String[] { dir.toString() }, script);
    }

    public static String client(Path dir, Object... script) throws Exception {
        return run(new String[] { dir.toString(), "--client" }, script);
    }

    private static String run(String[] args, Object... script) throws Exception {
        Deque<Object> queue = new ArrayDeque<>(Arrays.asList(script));
        // One line per read, so the console has carried out a line before the next is asked for.
        InputStream in = new InputStream() {
            private byte[] line = new byte[0];
            private int at;

            @Override
            public int read() {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] into, int offset, int length) {
                while (at == line.length) {
                    Object next = queue.poll();
                    if (next == null) {
                        return -1;
                    }
                    if (next instanceof Runnable) {
                        ((Runnable) next).run();
                        continue;
                    }
                    line = (next + "\n").getBytes(StandardCharsets.UTF_8);
                    at = 0;
                }
                int count = Math.min(length, line.length - at);
                System.arraycopy(line, at, into, offset, count);
                at += count;
                return count;
            }
        };
        PrintStream out = System.out;
        InputStream stdin = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(in);
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Console.main(args);
        } finally {
            System.setOut(out);
            System.setIn(stdin);
        }
        return printed.toString("UTF-8");
    }
}
