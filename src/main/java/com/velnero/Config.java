/*
 * Holds the penalty settings as mutable static fields shared by the death handler and the
 * commands, and mirrors them to a pretty-printed JSON file under the config directory. load
 * replaces the fields from the file, writing the current values when no file exists, and save
 * writes all four fields back in full.
 */
package com.velnero;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {

    private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);
    private static final Path CONFIG_PATH = Path.of("config", "balanced_keepinv.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static int xpLossPercent = 20;
    public static boolean enableDurabilityLoss = true;
    public static int durabilityLossPercent = 5;
    public static Set<String> durabilityBlacklist = new HashSet<>();

    public static boolean load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String content = Files.readString(CONFIG_PATH);
                JsonObject json = GSON.fromJson(content, JsonObject.class);
                xpLossPercent = json.get("xp_loss_percent").getAsInt();
                // A missing enable_durability_loss key counts as enabled, while a missing
                // xp_loss_percent or durability_loss_percent makes get return null and the
                // resulting exception goes to the catch below.
                enableDurabilityLoss = !json.has("enable_durability_loss") || json.get("enable_durability_loss").getAsBoolean();
                durabilityLossPercent = json.get("durability_loss_percent").getAsInt();
                // Clearing first makes the file's list replace, not merge with, entries held in
                // memory.
                durabilityBlacklist.clear();
                if (json.has("durability_blacklist")) {
                    json.getAsJsonArray("durability_blacklist").forEach(e -> durabilityBlacklist.add(e.getAsString()));
                }
                LOGGER.info("Loaded config: xp_loss={}%, durability={} ({}%)",
                    xpLossPercent,
                    enableDurabilityLoss ? "enabled" : "disabled",
                    durabilityLossPercent);
            } else {
                // With no file yet, the current values, which are the defaults at first start, are
                // written out and load reports success.
                save();
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON, returns false; fields assigned before the
            // failure keep their new values.
            LOGGER.warn("Failed to load config, using defaults", e);
            return false;
        }
        return true;
    }

    public static void save() {
        try {
            // Creates the config directory on first save; an IOException is only logged, so
            // callers are not told the write failed.
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject json = new JsonObject();
            json.addProperty("xp_loss_percent", xpLossPercent);
            json.addProperty("enable_durability_loss", enableDurabilityLoss);
            json.addProperty("durability_loss_percent", durabilityLossPercent);
            JsonArray blacklistArray = new JsonArray();
            durabilityBlacklist.forEach(blacklistArray::add);
            json.add("durability_blacklist", blacklistArray);
            Files.writeString(CONFIG_PATH, GSON.toJson(json));
        } catch (IOException e) {
            LOGGER.warn("Failed to save config", e);
        }
    }
}
