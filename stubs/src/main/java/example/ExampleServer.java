// Example of a server's part, not a real server: loads the plug-in jar named on the command line
// through its plugin.yml, plays one player's session through it and prints what the player sees.
package example;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ExampleServer {
    public static void main(String[] args) throws Exception {
        // Bukkit's Server is an interface supplied by the server software; this one is built
        // directly and adds join, click, closeInventory and quit, so a session can be played
        // without a server.
        Server server = new Server(new File("plugins"));
        server.loadPlugin(new File(args[0]));
        Player player = server.join("Steve");
        ItemStack renamed = new ItemStack(Material.COBBLESTONE, 10);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("§bPedra Polida");
        renamed.setItemMeta(meta);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        meta = sword.getItemMeta();
        meta.setDisplayName("§6Espada do Rei");
        meta.addEnchant("sharpness", 5);
        meta.addAttributeModifier("attack_damage", 7);
        sword.setItemMeta(meta);
        ItemStack stack = new ItemStack(Material.COBBLESTONE, 64);
        player.getInventory().addItem(stack, stack, stack, renamed, sword);
        show("Steve entra", player);

        server.dispatchCommand(player, "backpack");
        show("/backpack", player);
        for (int slot = 54; slot < 59; slot++) {
            server.click(player, slot, ClickType.SHIFT_LEFT);
        }
        show("Shift-clique nas cinco pilhas do inventário", player);
        server.click(player, 0, ClickType.LEFT);
        show("Clique na pedra da mochila: um item no cursor", player);
        server.click(player, 53, ClickType.LEFT);
        show("Próxima página (só há uma)", player);
        server.closeInventory(player);
        server.quit(player);

        player = server.join("Steve");
        server.dispatchCommand(player, "backpack");
        show("Steve volta e abre a mochila lida do banco", player);
        server.dispatchCommand(message -> System.out.println("[console] " + message), "backpack");
        server.disablePlugins();
    }

    private static void show(String step, Player player) {
        System.out.println("== " + step);
        if (player.getOpenInventory() != null) {
            print(player.getOpenInventory().getTitle(), player.getOpenInventory().getTopInventory());
        }
        System.out.println("  cursor: " + player.getItemOnCursor());
        print("inventário", player.getInventory());
    }

    private static void print(String title, Inventory inventory) {
        System.out.println("  " + title + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                System.out.println("    " + slot + ": " + inventory.getItem(slot));
            }
        }
    }
}
