/*
 * Keeps at most six recent lines in a static deque shared across the client. add appends and trims
 * from the front, and render walks the lines newest first. Both methods are synchronized on the
 * class, so an add and a render on different threads never interleave.
 */
package mod.cyan.digimobs.client.gui.overlay;

import java.util.ArrayDeque;
import java.util.Deque;

import mod.cyan.digimobs.network.PacketCombatLog;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The client's copy of the recent battle log lines PacketCombatLog brings: what happened to the
 * player's own side (TAMED, green) and what its partner did to the other side (ENEMY, red). The
 * HUD draws the newest lines over the partner panel.
 */
public final class DigimonCombatLog {

	private static final int MAX_LINES = 6;
	private static final Deque<Entry> LINES = new ArrayDeque<>();

	private record Entry(String message, PacketCombatLog.LogSide side) {
	}

	private DigimonCombatLog() {
	}

	public static synchronized void add(String message, PacketCombatLog.LogSide side) {
		LINES.addLast(new Entry(message, side));
		// The oldest lines drop first: with six stored, a seventh add removes the first one.
		while (LINES.size() > MAX_LINES)
			LINES.removeFirst();
	}

	/** The newest line sits at y, older ones above it; each is cut to the width. */
	public static synchronized void render(GuiGraphics gui, Font font, int x, int y, int width) {
		int lineY = y;
		for (var it = LINES.descendingIterator(); it.hasNext();) {
			Entry entry = it.next();
			// Any side other than TAMED, including ENEMY, is drawn red.
			int colour = entry.side() == PacketCombatLog.LogSide.TAMED ? 0x55FF55 : 0xFF5555;
			gui.m_280056_(font, font.m_92834_(entry.message(), width), x, lineY, colour, true);
			// Each older line moves up by the font's line height plus one pixel.
			lineY -= font.f_92710_ + 1;
		}
	}
}
