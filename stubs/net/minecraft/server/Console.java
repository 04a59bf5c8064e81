// Stand-in for the player's hands and keyboard: runs one console line as the player would act in the game.
package net.minecraft.server;

import java.io.PrintStream;

import net.minecraft.server.level.ServerPlayer;

public class Console {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PrintStream out;

    public Console(MinecraftServer server, ServerPlayer player, PrintStream out) {
        this.server = server;
        this.player = player;
        this.out = out;
    }

    public void run(String line) throws Exception {
        String[] args = line.split("\\s+");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(player), line);
            return;
        }
        switch (args[0]) {
            case "tick" -> {
                int n = args.length > 1 ? Integer.parseInt(args[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                }
                out.println("[game] Ran " + n + " ticks (tick " + server.getTickCount() + ")");
            }
            case "save" -> {
                server.saveAll();
                out.println("[game] Saved the world to " + server.getWorldDir());
            }
            default -> out.println("[game] Unknown console line: " + line);
        }
    }
}
