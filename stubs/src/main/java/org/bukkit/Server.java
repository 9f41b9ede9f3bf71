// Stand-in of a server that loads plug-ins, not the real one: it loads a plug-in through its
// plugin.yml, runs commands and hands players' clicks, closes and quits to the listeners.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Each plug-in's data folder is pluginsFolder/name. */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Loads the main class that plugin.yml names from a jar or class folder, then enables it. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> commands = new HashMap<>();
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            map.keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs a typed command line, without its slash; false when no plug-in declares it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return false;
    }

    public Player join(String name) {
        return new Player(name);
    }

    public void click(Player player, int rawSlot, ClickType click) {
        pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), rawSlot, click));
    }

    public void closeInventory(Player player) {
        pluginManager.callEvent(new InventoryCloseEvent(player.getOpenInventory()));
        player.closeInventory();
    }

    public void quit(Player player) {
        if (player.getOpenInventory() != null) {
            closeInventory(player);
        }
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }
}
