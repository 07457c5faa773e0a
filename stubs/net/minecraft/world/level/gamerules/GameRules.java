// Stand-in for Minecraft's GameRules.
package net.minecraft.world.level.gamerules;

import java.util.*;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final String KEEP_INVENTORY = "keepInventory";
    private final Set<String> on = new HashSet<>();

    /**
     * Ignores server; Minecraft uses it to announce rule changes.
     */
    public void set(String rule, boolean value, MinecraftServer server) {
        if (value) on.add(rule); else on.remove(rule);
    }

    public boolean get(String rule) {
        return on.contains(rule);
    }
}
