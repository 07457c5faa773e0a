// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

public class ServerPlayer extends LivingEntity {
    public int experienceLevel;
    public float experienceProgress;
    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }

    public void giveExperiencePoints(int points) {
        // Rebuilds level and progress from a truncated point total, whereas Minecraft shifts
        // progress by points divided by the current level's cost.
        int total = (int) (experienceProgress * pointsToNextLevel(experienceLevel));
        for (int level = 0; level < experienceLevel; level++) total += pointsToNextLevel(level);
        total = Math.max(0, total + points);
        experienceLevel = 0;
        while (total >= pointsToNextLevel(experienceLevel)) total -= pointsToNextLevel(experienceLevel++);
        experienceProgress = (float) total / pointsToNextLevel(experienceLevel);
    }

    private static int pointsToNextLevel(int level) {
        return level < 15 ? 2 * level + 7 : level < 30 ? 5 * level - 38 : 9 * level - 158;
    }
}
