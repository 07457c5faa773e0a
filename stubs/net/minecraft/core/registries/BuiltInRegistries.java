// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    /**
     * Holds only these five items; Minecraft registers every item.
     */
    public static final Registry<Item> ITEM = new Registry<>(Map.of(
        Identifier.parse("stone"), new Item(0),
        Identifier.parse("golden_sword"), new Item(32),
        Identifier.parse("iron_pickaxe"), new Item(250),
        Identifier.parse("elytra"), new Item(432),
        Identifier.parse("diamond_sword"), new Item(1561)));
}
