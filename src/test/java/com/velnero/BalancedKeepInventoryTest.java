/*
 * Exercises the mod end to end through the same Fabric events and Brigadier dispatcher a server
 * would use. initialize runs the mod once and fires command registration into DISPATCHER. Each
 * test then fires server start, a player death or a command, and checks the static Config fields,
 * the saved JSON file or the collected replies. Config's fields and DISPATCHER are static and
 * shared by every test, so reset restores 20, true, 5 and an empty blacklist and deletes the file
 * before each one.
 */
package com.velnero;

import static com.velnero.Config.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.*;
import java.util.*;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import org.junit.jupiter.api.*;

class BalancedKeepInventoryTest {
    /**
     * Relative to the working directory, so the tests read and write config/balanced_keepinv.json
     * under wherever the build runs them.
     */
    static final Path FILE = Path.of("config", "balanced_keepinv.json");
    /**
     * Static because commands are registered into it only once in initialize; a dispatcher created
     * per test would hold no commands.
     */
    static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    /**
     * JUnit creates a new test instance for each test method by default, so every test starts with
     * an empty reply list and a fresh player.
     */
    final List<String> replies = new ArrayList<>();
    final ServerPlayer player = new ServerPlayer();

    @BeforeAll
    static void initialize() {
        // The mod must be initialized before the registration callback fires, so the listeners it
        // registers are present to receive DISPATCHER.
        new BalancedKeepInventory().onInitialize();
        CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
    }

    @BeforeEach
    void reset() throws Exception {
        // These are the values the first server start is expected to write, which is why they are
        // restored even when a test never changes them.
        xpLossPercent = 20;
        enableDurabilityLoss = true;
        durabilityLossPercent = 5;
        durabilityBlacklist.clear();
        Files.deleteIfExists(FILE);
        // Recreates the folder so Files.writeString in a test cannot fail on a missing config
        // directory.
        Files.createDirectories(FILE.getParent());
    }

    void run(String command) throws CommandSyntaxException {
        // GAMEMASTERS passes the command's permission check; commandNeedsGamemaster shows that
        // MODERATORS does not.
        DISPATCHER.execute("balanced-keepinv " + command, new CommandSourceStack("op", PermissionLevel.GAMEMASTERS, c -> replies.add(c.getString())));
    }

    String saved() throws Exception {
        // Strips every whitespace character so assertions do not depend on pretty printing; this
        // also removes spaces inside JSON strings.
        return Files.readString(FILE).replaceAll("\\s", "");
    }

    List<Object> config() {
        // The blacklist is compared through its toString, for example "[minecraft:elytra]", so the
        // check works whatever collection type Config uses.
        return List.of(xpLossPercent, enableDurabilityLoss, durabilityLossPercent, durabilityBlacklist.toString());
    }

    ItemStack give(String id) {
        // An id without a namespace, such as "stone", resolves to minecraft:stone; the stack is
        // returned so its damage can be read after a death.
        var stack = new ItemStack(BuiltInRegistries.ITEM.get(Identifier.parse(id)));
        player.getInventory().add(stack);
        return stack;
    }

    void die() {
        // Fires the death event directly, so the mod's listener runs on the same player each time.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new DamageSource());
    }

    @Test
    void serverStartForcesKeepInventoryAndLoadsConfig() throws Exception {
        var server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        assertTrue(server.getGameRules().get(GameRules.KEEP_INVENTORY));
        server.getAllLevels().forEach(level -> assertTrue(level.getGameRules().get(GameRules.KEEP_INVENTORY)));
        // The file did not exist, so the first start writes the defaults; the expected text also
        // fixes the key order.
        assertEquals("{\"xp_loss_percent\":20,\"enable_durability_loss\":true,\"durability_loss_percent\":5,\"durability_blacklist\":[]}", saved());

        durabilityBlacklist.add("minecraft:stone");
        // The file leaves out enable_durability_loss, which the assertion expects to stay true,
        // while the file's list replaces the stone entry added in memory.
        Files.writeString(FILE, "{\"xp_loss_percent\": 40, \"durability_loss_percent\": 7, \"durability_blacklist\": [\"minecraft:elytra\"]}");
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        assertEquals(List.of(40, true, 7, "[minecraft:elytra]"), config());
    }

    @Test
    void deathTakesShareOfXp() {
        // The player holds 7 + 9 + 11 = 27 points for levels 0 to 2, plus 0.5 of the 13 points
        // needed for the next level, truncated to 6, for 33 in all. Ending at level 3 with
        // progress 0 leaves 27, so 6 points are lost, 20% of 33 rounded down.
        player.experienceLevel = 3;
        player.experienceProgress = 0.5f;
        die();
        assertEquals(List.of(3, 0f), List.of(player.experienceLevel, player.experienceProgress));
    }

    @Test
    void deathDamagesToolsWithinTheRules() {
        durabilityBlacklist.add("minecraft:elytra");
        var stacks = List.of(give("iron_pickaxe"), give("diamond_sword"), give("stone"), give("elytra"));
        // Diamond sword max damage is 1561; 5% is 78, which would take it to 1578, yet 1560 is
        // expected, one short of breaking.
        stacks.get(1).setDamageValue(1500);
        die();
        // The iron pickaxe takes 5% of 250 = 12.5, kept as 12. Stone has no durability, and the
        // elytra is blacklisted, so both stay at 0.
        assertEquals(List.of(12, 1560, 0, 0), stacks.stream().map(ItemStack::getDamageValue).toList());

        durabilityLossPercent = 1;
        // The golden sword has 32 durability, so 1% is 0.32. The expected total of 1 shows that at
        // least one point is taken, and that neither a 0% loss nor disabled loss adds more.
        var sword = give("golden_sword");
        die();
        durabilityLossPercent = 0;
        die();
        durabilityLossPercent = 5;
        enableDurabilityLoss = false;
        die();
        assertEquals(1, sword.getDamageValue());
    }

    @Test
    void reloadReadsFileUpToAMissingKey() throws Exception {
        Files.writeString(FILE, "{\"xp_loss_percent\": 35, \"enable_durability_loss\": false, \"durability_loss_percent\": 9}");
        run("reload");
        Files.writeString(FILE, "{\"xp_loss_percent\": 50, \"durability_blacklist\": [\"minecraft:elytra\"]}");
        run("reload");
        // The second file lacks enable_durability_loss and durability_loss_percent. The expected
        // values are true again, 9 kept from the first file, and an empty blacklist despite the
        // file's elytra entry.
        assertEquals(List.of(50, true, 9, "[]"), config());
    }

    @Test
    void xpLossSetsAndSavesWithinBounds() throws Exception {
        run("xp_loss 30");
        // 150 is outside the argument's bounds, so the dispatcher throws before the command runs,
        // and the file still holds 30.
        assertThrows(CommandSyntaxException.class, () -> run("xp_loss 150"));
        assertTrue(saved().contains("\"xp_loss_percent\":30"));
    }

    @Test
    void durabilityLossSetsPercentAndEnables() throws Exception {
        enableDurabilityLoss = false;
        run("durability_loss 10");
        // Setting a percent also turns loss back on, and both values are saved together in this
        // key order.
        assertTrue(saved().contains("\"enable_durability_loss\":true,\"durability_loss_percent\":10"));
    }

    @Test
    void durabilityLossToggleEnableDisable() throws Exception {
        run("durability_loss disable");
        run("durability_loss toggle");
        run("durability_loss toggle");
        run("durability_loss enable");
        assertTrue(saved().contains("\"enable_durability_loss\":true"));
        // The enable reply shows the current percent, which is 5 from reset.
        assertEquals(List.of("Disabled durability loss", "Durability loss is now enabled", "Durability loss is now disabled", "Enabled durability loss (5%)"), replies);
    }

    @Test
    void blacklistAddRemoveList() throws Exception {
        run("blacklist list");
        run("blacklist add minecraft:dirt");
        run("blacklist add elytra");
        run("blacklist add minecraft:elytra");
        assertTrue(saved().contains("\"durability_blacklist\":[\"minecraft:elytra\"]"));
        run("blacklist list");
        run("blacklist remove minecraft:elytra");
        run("blacklist remove minecraft:elytra");
        // The dirt add fails because the item registry has no dirt. The bare "elytra" is parsed to
        // minecraft:elytra, so adding the full id afterwards is a duplicate and the saved list
        // holds it once.
        assertEquals(List.of("Blacklist is empty", "Unknown item: minecraft:dirt", "Added minecraft:elytra to blacklist",
            "minecraft:elytra is already blacklisted", "Blacklisted items: minecraft:elytra", "Removed minecraft:elytra from blacklist",
            "minecraft:elytra is not in the blacklist"), replies);
    }

    @Test
    void commandNeedsGamemaster() {
        // MODERATORS fails the root command's requirement, so no node matches and execute throws.
        assertThrows(CommandSyntaxException.class, () -> DISPATCHER.execute("balanced-keepinv reload", new CommandSourceStack("mod", PermissionLevel.MODERATORS, c -> {})));
    }
}
