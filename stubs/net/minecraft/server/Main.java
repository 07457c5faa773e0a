// Stand-in for the server's start: loads the mod as Fabric's loader does, then takes console lines.
package net.minecraft.server;

import com.google.gson.*;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.*;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import static net.minecraft.core.registries.BuiltInRegistries.ITEM;
import static net.minecraft.world.level.gamerules.GameRules.KEEP_INVENTORY;

public class Main {
    public static void main(String[] args) throws Exception {
        var out = System.out;
        var mod = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")));
        for (JsonElement entrypoint : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        var server = new MinecraftServer();
        var dispatcher = new CommandDispatcher<CommandSourceStack>();
        var steve = new ServerPlayer();
        var level = PermissionLevel.OWNERS;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        out.println("keepInventory: " + server.getGameRules().get(KEEP_INVENTORY) + " "
            + server.getAllLevels().stream().map(l -> l.getGameRules().get(KEEP_INVENTORY)).toList());

        var console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.split(" ");
            // Only give, xp, kill, op and deop are handled here, acting on one built-in player
            // with fixed positional syntax, and every other line goes to the dispatcher.
            // Minecraft's console instead sends every line to its commands, where these words are
            // ordinary commands that take targets.
            switch (words[0]) {
                case "give" -> {
                    var stack = new ItemStack(ITEM.get(Identifier.parse(words[1])));
                    stack.setDamageValue(words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    steve.getInventory().add(stack);
                }
                case "xp" -> {
                    steve.experienceLevel = Integer.parseInt(words[1]);
                    steve.experienceProgress = Float.parseFloat(words[2]);
                }
                case "kill" -> {
                    ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(steve, new DamageSource());
                    out.println("Steve died: level " + steve.experienceLevel + ", progress " + steve.experienceProgress);
                    for (int i = 0; i < steve.getInventory().getContainerSize(); i++) {
                        var stack = steve.getInventory().getItem(i);
                        if (!stack.isEmpty()) out.println(ITEM.getKey(stack.getItem()) + " " + stack.getDamageValue() + "/" + stack.getMaxDamage());
                    }
                }
                case "op" -> level = PermissionLevel.OWNERS;
                case "deop" -> level = PermissionLevel.ALL;
                default -> {
                    try {
                        dispatcher.execute(line, new CommandSourceStack("Steve", level, reply -> out.println(reply.getString())));
                    } catch (CommandSyntaxException e) {
                        out.println(e.getMessage());
                    }
                }
            }
        }
    }
}
