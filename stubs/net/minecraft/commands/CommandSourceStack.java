// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.*;
import org.slf4j.LoggerFactory;

public record CommandSourceStack(String name, PermissionLevel level, Consumer<Component> output) {
    public PermissionSet permissions() {
        return permission -> permission instanceof Permission.HasCommandLevel asked && level.compareTo(asked.level()) >= 0;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component component = message.get();
        output.accept(component);
        // Only logs here; Minecraft also relays broadcast feedback to other operators in chat.
        if (broadcast) LoggerFactory.getLogger("Server").info("[{}: {}]", name, component.getString());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
