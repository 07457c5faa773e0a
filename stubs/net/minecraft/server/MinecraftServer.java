// Stand-in for Minecraft's server.
package net.minecraft.server;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRules;

public class MinecraftServer {
    private final GameRules gameRules = new GameRules();
    /**
     * Fixed three levels; real servers list loaded dimensions.
     */
    private final List<ServerLevel> levels = List.of(new ServerLevel(), new ServerLevel(), new ServerLevel());

    public GameRules getGameRules() {
        return gameRules;
    }

    public List<ServerLevel> getAllLevels() {
        return levels;
    }
}
