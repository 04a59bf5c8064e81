/*
 * Wraps a console that Main.start opens on a world folder, and captures everything it prints into
 * one in-memory buffer. run records the buffer size before executing its lines and returns only
 * the text added since, so each call sees just its own output. play opens a game, runs the lines
 * and closes it. find and realizedId pull values out of that output with regular expressions.
 */
package mod.cyan.digimobs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.Console;
import net.minecraft.server.Main;

/** The stand-in game on a world folder, played with console lines; close() saves and stops it. */
final class Game implements AutoCloseable {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    Game(File world) throws Exception {
        console = Main.start(world, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        // The buffer only grows, so the size taken here marks where this call's output begins.
        int from = bytes.size();
        for (String line : lines) {
            console.run(line);
        }
        // Only the bytes appended since from are decoded. For example, with 120 bytes before the
        // call and 180 after, the 60 new bytes are returned.
        return new String(bytes.toByteArray(), from, bytes.size() - from, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws Exception {
        console.stop();
    }

    /**
     * The try-with-resources block stops the console even when a line throws, and the output is
     * returned after the game has been closed.
     */
    static String play(File world, String... lines) throws Exception {
        try (Game game = new Game(world)) {
            return game.run(lines);
        }
    }

    /** The entity id that /realize printed. */
    static String realizedId(String out) {
        // For example, an output containing "(entity id 42)" yields "42".
        return find(out, "\\(entity id (\\d+)\\)");
    }

    /** The first group of the first match of the pattern in the text. */
    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // A missing match throws AssertionError so that JUnit reports it as a test failure, with
        // the whole searched text in the message.
        if (!m.find()) {
            throw new AssertionError("No match for " + regex + " in:\n" + text);
        }
        return m.group(1);
    }
}
