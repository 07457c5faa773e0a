// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.Map;
import net.minecraft.resources.Identifier;

public record Registry<T>(Map<Identifier, T> values) {
    public Identifier getKey(T value) {
        return values.keySet().stream().filter(id -> values.get(id) == value).findFirst().orElse(null);
    }

    public boolean containsKey(Identifier id) {
        return values.containsKey(id);
    }

    public T get(Identifier id) {
        return values.get(id);
    }
}
