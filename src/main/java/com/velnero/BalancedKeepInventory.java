/*
 * Keeps every player's inventory across deaths by forcing the keepInventory game rule on at server
 * start, then charges a configurable penalty on each player death instead of dropping items. The
 * death handler removes a percentage of the player's total experience points and, when enabled,
 * adds wear to each damageable inventory item not on the blacklist. Both penalties read the static
 * fields of Config, which is loaded once after the server starts and can be changed live through
 * the operator command tree registered here; each command that changes a value writes the config
 * back to disk at once.
 */
package com.velnero;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BalancedKeepInventory implements ModInitializer {

    public static final String MOD_ID = "balanced_keepinv";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Because the rule is forced on at every start, an operator who turns keepInventory off
        // loses that change at the next start.
        ServerLifecycleEvents.SERVER_STARTED.register((server) -> {
            server.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);

            for (ServerLevel level : server.getAllLevels()) {
                level.getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
            }

            // Config is read only after the game rules are set; a false return from load is
            // ignored here because Config has already logged the cause and its fields stay usable.
            Config.load();

            LOGGER.info("Set keepInventory gamerule to true");
        });

        // AFTER_DEATH fires for every living entity, so the pattern match limits the penalty to
        // players; with keepInventory on, the inventory is still filled at this point, so the wear
        // applies to items the player keeps.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof ServerPlayer player) {
                // Calculate and reduce XP
                int level = player.experienceLevel;
                float progress = player.experienceProgress;
                // Converts level plus progress into a total point count using the per-level costs
                // 2i+7 for levels 0 to 15, 5i-38 for 16 to 30 and 9i-158 beyond; for example level
                // 3 sums 7 + 9 + 11 = 27 points.
                int totalXp = 0;
                for (int i = 0; i < level; i++) {
                    if (i < 16) {
                        totalXp += 2 * i + 7;
                    } else if (i < 31) {
                        totalXp += 5 * i - 38;
                    } else {
                        totalXp += 9 * i - 158;
                    }
                }
                // Adds the partly filled current level using the cost of that level; level 3 with
                // progress 0.5 adds (int)(0.5 * 13) = 6, giving 33 in total.
                totalXp += (int)(progress * (level < 16 ? (2 * level + 7) : level < 31 ? (5 * level - 38) : (9 * level - 158)));
                // Integer division truncates, so 33 points at 20% gives 660 / 100 = 6; a percent
                // of 0 or a player with no points yields 0 and the call below is skipped.
                int toLose = totalXp * Config.xpLossPercent / 100;
                // The negative amount removes that many points from the player rather than adding
                // them.
                if (toLose > 0) player.giveExperiencePoints(-toLose);

                // Wear is skipped both when the feature is off and when the percentage is 0, so
                // disabling keeps the stored percentage for a later enable.
                if (Config.enableDurabilityLoss && Config.durabilityLossPercent > 0) {
                    Inventory inv = player.getInventory();
                    for (int i = 0; i < inv.getContainerSize(); i++) {
                        ItemStack stack = inv.getItem(i);
                        // A max damage of 0 marks an item with no durability, so such stacks are
                        // left alone.
                        if (!stack.isEmpty() && stack.getMaxDamage() > 0) {
                            Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                            // Blacklist entries are full registry ids compared as strings, such as
                            // minecraft:elytra, so an entry must match the id exactly.
                            if (!Config.durabilityBlacklist.contains(itemId.toString())) {
                                int maxDamage = stack.getMaxDamage();
                                int currentDamage = stack.getDamageValue();
                                // Wear is a share of the item's maximum, not of what is left: max
                                // 250 at 5% adds 1250 / 100 = 12; the floor of 1 keeps small items
                                // from escaping, since max 10 at 5% would otherwise truncate to 0.
                                int extraDamage = Math.max(1, maxDamage * Config.durabilityLossPercent / 100);
                                // Damage is capped one below the maximum, so a death can leave an
                                // item at its last point of durability but never uses it up; an
                                // item already at maxDamage - 1 stays there.
                                int newDamage = Math.min(maxDamage - 1, currentDamage + extraDamage);
                                stack.setDamageValue(newDamage);
                            }
                        }
                    }
                }
            }
        });

        // Every subcommand sits under /balanced-keepinv and needs the gamemaster permission level;
        // handlers return 1 on success and 0 after sending a failure message.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(Commands.literal("balanced-keepinv")
                .requires(s -> s.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                .then(Commands.literal("reload")
                    .executes(ctx -> {
                        // The boolean from load picks between the failure reply and the success
                        // reply.
                        if (!Config.load()) {
                            ctx.getSource().sendFailure(Component.literal("Failed to reload config"));
                            return 0;
                        }
                        ctx.getSource().sendSuccess(() -> Component.literal("Reloaded Balanced KeepInventory config"), true);
                        return 1;
                    }))
                .then(Commands.literal("xp_loss")
                    .then(Commands.argument("percent", IntegerArgumentType.integer(0, 100))
                        .executes(ctx -> {
                            int value = IntegerArgumentType.getInteger(ctx, "percent");
                            // The argument type already bounds the value to 0 to 100, so it is
                            // stored without a further range check.
                            Config.xpLossPercent = value;
                            Config.save();
                            ctx.getSource().sendSuccess(() -> Component.literal("Set XP loss to " + value + "%"), true);
                            return 1;
                        })))
                .then(Commands.literal("durability_loss")
                    .then(Commands.argument("percent", IntegerArgumentType.integer(0, 100))
                        .executes(ctx -> {
                            int value = IntegerArgumentType.getInteger(ctx, "percent");
                            Config.durabilityLossPercent = value;
                            // Setting a percentage also switches the feature on, so a value given
                            // while disabled takes effect at the next death.
                            Config.enableDurabilityLoss = true;
                            Config.save();
                            ctx.getSource().sendSuccess(() -> Component.literal("Set durability loss to " + value + "%"), true);
                            return 1;
                        }))
                    .then(Commands.literal("toggle")
                        .executes(ctx -> {
                            // Toggle flips only the flag and leaves the stored percentage
                            // untouched.
                            Config.enableDurabilityLoss = !Config.enableDurabilityLoss;
                            Config.save();
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                "Durability loss is now " + (Config.enableDurabilityLoss ? "enabled" : "disabled")), true);
                            return 1;
                        }))
                    .then(Commands.literal("enable")
                        .executes(ctx -> {
                            Config.enableDurabilityLoss = true;
                            Config.save();
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                "Enabled durability loss (" + Config.durabilityLossPercent + "%)"), true);
                            return 1;
                        }))
                    .then(Commands.literal("disable")
                        .executes(ctx -> {
                            Config.enableDurabilityLoss = false;
                            Config.save();
                            ctx.getSource().sendSuccess(() -> Component.literal("Disabled durability loss"), true);
                            return 1;
                        })))
                .then(Commands.literal("blacklist")
                    .then(Commands.literal("add")
                        .then(Commands.argument("item", IdentifierArgument.id())
                            .executes(ctx -> {
                                Identifier id = IdentifierArgument.getId(ctx, "item");
                                // Adds are checked against the item registry so unknown ids are
                                // rejected; removal below skips this check and can drop any stored
                                // string.
                                if (!BuiltInRegistries.ITEM.containsKey(id)) {
                                    ctx.getSource().sendFailure(Component.literal("Unknown item: " + id));
                                    return 0;
                                }
                                // Set.add returns false for a duplicate, which doubles as the
                                // already-listed check, and the file is saved only when the set
                                // changed.
                                if (!Config.durabilityBlacklist.add(id.toString())) {
                                    ctx.getSource().sendFailure(Component.literal(id + " is already blacklisted"));
                                    return 0;
                                }
                                Config.save();
                                ctx.getSource().sendSuccess(() -> Component.literal("Added " + id + " to blacklist"), true);
                                return 1;
                            })))
                    .then(Commands.literal("remove")
                        .then(Commands.argument("item", IdentifierArgument.id())
                            .executes(ctx -> {
                                Identifier id = IdentifierArgument.getId(ctx, "item");
                                // Set.remove returns false when the id is absent, so nothing is
                                // saved in that case.
                                if (!Config.durabilityBlacklist.remove(id.toString())) {
                                    ctx.getSource().sendFailure(Component.literal(id + " is not in the blacklist"));
                                    return 0;
                                }
                                Config.save();
                                ctx.getSource().sendSuccess(() -> Component.literal("Removed " + id + " from blacklist"), true);
                                return 1;
                            })))
                    .then(Commands.literal("list")
                        .executes(ctx -> {
                            // Listing replies only to the sender, since false suppresses the
                            // broadcast to other operators, and the order follows HashSet
                            // iteration rather than insertion.
                            if (Config.durabilityBlacklist.isEmpty()) {
                                ctx.getSource().sendSuccess(() -> Component.literal("Blacklist is empty"), false);
                            } else {
                                ctx.getSource().sendSuccess(() -> Component.literal(
                                    "Blacklisted items: " + String.join(", ", Config.durabilityBlacklist)), false);
                            }
                            return 1;
                        }))))
        );
    }
}
