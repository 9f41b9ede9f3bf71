/*
 * Drives the compiled plug-in end to end. Before each test, a fresh Server over a temporary
 * plugins folder loads and enables the plug-in from target/classes and plugin.yml, and Steve
 * joins; after each test the plug-in is disabled. Tests act only through commands, raw-slot
 * clicks, closes and quits. They then check the open view, the player's inventory and cursor, the
 * backpack's entries and the row that stored() reads back. In the view, raw slots 0 to 53 are the
 * backpack and 54 onward are player slots 0 to 35.
 */
package shop.morpheusnox.backpackInfinita;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in as the stand-in server loads it, from target/classes and its plugin.yml. */
class BackpackInfinitaTest {
    /**
     * JUnit makes a new empty directory for each test, so every test starts without backpacks.db
     * in plugins/BackpackInfinita.
     */
    @TempDir
    File plugins;
    Server server;
    BackpackInfinita plugin;
    Player player;

    @BeforeEach
    void enable() throws Exception {
        server = new Server(plugins);
        plugin = (BackpackInfinita) server.loadPlugin(new File("target/classes"));
        // Player derives its UUID from the name, so joining as Steve again later finds the same
        // row.
        player = server.join("Steve");
    }

    @AfterEach
    void disable() {
        // Some tests disable the plug-in themselves; disablePlugins empties its list, so this call
        // then does nothing.
        server.disablePlugins();
    }

    /**
     * With no lore arguments List.of() is empty and setLore stores null, so the item has no lore;
     * a null name leaves the display name unset.
     */
    private static ItemStack item(Material type, int amount, String name, String... lore) {
        ItemStack item = new ItemStack(type, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(List.of(lore));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack shown(int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    /**
     * Decodes only the first row through a throwaway Backpack over a second connection to the same
     * file; with no row yet it gives an empty list.
     */
    private List<ItemStack> stored() throws Exception {
        Backpack backpack = new Backpack(player);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugins, "BackpackInfinita/backpacks.db"));
                ResultSet row = connection.createStatement().executeQuery("SELECT items FROM backpacks")) {
            if (row.next()) {
                backpack.fromBase64(row.getString(1));
            }
        }
        return backpack.getInternalContents();
    }

    @Test
    void enableCreatesTableAndDisableSavesCachedBackpacks() throws Exception {
        assertTrue(stored().isEmpty());
        plugin.getPlayerBackpack(player).addItem(new ItemStack(Material.COBBLESTONE, 5));
        // The backpack was never opened or closed, so only disabling can have written the 5
        // cobblestone.
        server.disablePlugins();
        assertEquals(5, stored().get(0).getAmount());
        assertTrue(plugin.getDatabase().getConnection().isClosed());
    }

    @Test
    void backpackCommandOpensViewForPlayersOnly() {
        List<String> said = new ArrayList<>();
        // said::add is a CommandSender that is not a Player, so it receives only the refusal.
        server.dispatchCommand(said::add, "backpack");
        assertEquals(List.of("§cApenas jogadores podem usar este comando."), said);

        server.dispatchCommand(player, "backpack");
        assertEquals("Mochila", player.getOpenInventory().getTitle());
        assertEquals(Material.ARROW, shown(45).getType());
        assertEquals("§ePágina 1/1", shown(49).getItemMeta().getDisplayName());
        assertEquals(Material.ARROW, shown(53).getType());
    }

    @Test
    void shiftClickDepositsStacksMergingAllButShulkerBoxes() throws Exception {
        ItemStack stack = new ItemStack(Material.COBBLESTONE, 64);
        ItemStack shulker = new ItemStack(Material.SHULKER_BOX);
        ItemStack modelled = item(Material.COBBLESTONE, 1, null);
        ItemMeta meta = modelled.getItemMeta();
        meta.setCustomModelData(7);
        modelled.setItemMeta(meta);
        // addItem clones into empty slots, so the one 64-stack fills player slots 0 to 2. The
        // renamed 10 is not similar to them and goes to 3, the shulker boxes go to 4 and 5, and
        // the modelled stone goes to 6.
        player.getInventory().addItem(stack, stack, stack, item(Material.COBBLESTONE, 10, "§bPedra"), shulker, shulker, modelled);
        server.dispatchCommand(player, "backpack");
        for (int slot = 54; slot < 61; slot++) {
            server.click(player, slot, ClickType.SHIFT_LEFT);
        }
        for (int slot = 0; slot < 36; slot++) {
            assertNull(player.getInventory().getItem(slot));
        }
        // Worked numbers: 3 × 64 + 10 = 202 in one entry, so the display name did not keep the
        // renamed stone apart, and the view shows 64 with the total in the lore. Each shulker box
        // takes its own entry, 1 and 2. Custom model data keeps the modelled stone apart as entry
        // 3.
        assertEquals(64, shown(0).getAmount());
        assertEquals(List.of("§7Quantidade: §a202"), shown(0).getItemMeta().getLore());
        assertEquals(Material.SHULKER_BOX, shown(2).getType());
        assertTrue(modelled.isSimilar(shown(3)));
        assertEquals(202, stored().get(0).getAmount());
    }

    @Test
    void clicksWithdrawOneItemAndShiftClickWithdrawsWhatFits() {
        Backpack backpack = plugin.getPlayerBackpack(player);
        backpack.addItem(new ItemStack(Material.COBBLESTONE, 200));
        server.dispatchCommand(player, "backpack");
        server.click(player, 0, ClickType.LEFT);
        assertEquals(1, player.getItemOnCursor().getAmount());
        assertFalse(player.getItemOnCursor().getItemMeta().hasLore());
        // After the second click, player slot 0 holds one item and the backpack is down to 198.
        server.click(player, 0, ClickType.LEFT);
        assertEquals(1, player.getInventory().getItem(0).getAmount());

        for (int slot = 1; slot < 35; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.ARROW, 64));
        }
        server.click(player, 0, ClickType.SHIFT_LEFT);
        assertEquals(64, player.getInventory().getItem(0).getAmount());
        assertEquals(64, player.getInventory().getItem(35).getAmount());
        // Slots 1 to 34 hold arrows, so the shift-click can only top up slot 0 by 63 and fill slot
        // 35 with 64, taking 127 and leaving 71.
        assertEquals(198 - 127, backpack.getInternalContents().get(0).getAmount());
    }

    @Test
    void ownInventoryClicksMoveStacksThroughTheCursor() {
        player.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 64));
        player.getInventory().setItem(1, new ItemStack(Material.COBBLESTONE, 10));
        player.getInventory().setItem(2, new ItemStack(Material.ARROW, 10));
        server.dispatchCommand(player, "backpack");
        // Trace: this click lifts the 64 onto the empty cursor. The right click drops one on the
        // 10, giving 11 with 63 left on the cursor. The next left click fills it to 64, leaving 10
        // on the cursor, and clicking the arrows swaps, so the arrows end on the cursor.
        server.click(player, 54, ClickType.LEFT);
        assertNull(player.getInventory().getItem(0));
        server.click(player, 55, ClickType.RIGHT);
        assertEquals(11, player.getInventory().getItem(1).getAmount());
        assertEquals(63, player.getItemOnCursor().getAmount());
        server.click(player, 55, ClickType.LEFT);
        assertEquals(64, player.getInventory().getItem(1).getAmount());
        server.click(player, 56, ClickType.LEFT);
        assertEquals(10, player.getInventory().getItem(2).getAmount());
        assertEquals(Material.ARROW, player.getItemOnCursor().getType());
        assertTrue(plugin.getPlayerBackpack(player).getInternalContents().isEmpty());

        // Dropping the arrows on backpack slot 7 stores them, and they show at slot 0, not at the
        // slot clicked.
        server.click(player, 7, ClickType.LEFT);
        assertNull(player.getItemOnCursor());
        assertEquals(Material.ARROW, shown(0).getType());
    }

    @Test
    void arrowsMoveOnePageWithinBoundsAndDurabilityKeepsEntriesApart() {
        // Forty-six swords that differ only in durability make 46 entries, one more than a page
        // shows, so there are two pages.
        for (short durability = 0; durability < 46; durability++) {
            ItemStack damaged = new ItemStack(Material.DIAMOND_SWORD);
            damaged.setDurability(durability);
            plugin.getPlayerBackpack(player).addItem(damaged);
        }
        server.dispatchCommand(player, "backpack");
        // Previous on page 1 stays at 1, next goes to 2, next on the last page stays, the label
        // does nothing, and previous returns to 1.
        int[] clicks = {45, 53, 53, 49, 45};
        String[] labels = {"1/2", "2/2", "2/2", "2/2", "1/2"};
        for (int i = 0; i < clicks.length; i++) {
            server.click(player, clicks[i], ClickType.LEFT);
            assertEquals("§ePágina " + labels[i], shown(49).getItemMeta().getDisplayName());
        }
        server.click(player, 53, ClickType.LEFT);
        assertEquals(45, shown(0).getDurability());
        assertNull(shown(1));
    }

    @Test
    void closeAndQuitSaveAndRejoinLoadsTheBackpack() throws Exception {
        Backpack backpack = plugin.getPlayerBackpack(player);
        backpack.addItem(item(Material.COBBLESTONE, 200, "§bPedra", "§7Rara"));
        server.dispatchCommand(player, "backpack");
        server.closeInventory(player);
        assertEquals(200, stored().get(0).getAmount());
        server.quit(player);

        player = server.join("Steve");
        Backpack loaded = plugin.getPlayerBackpack(player);
        // Quitting dropped the cached backpack, so rejoining decodes a new one; the 200, over a
        // stack, and the name and lore survive.
        assertNotSame(backpack, loaded);
        ItemStack entry = loaded.getInternalContents().get(0);
        assertEquals(200, entry.getAmount());
        assertEquals("§bPedra", entry.getItemMeta().getDisplayName());
        assertEquals(List.of("§7Rara"), entry.getItemMeta().getLore());

        // Steve quits first because quitting saves, which would overwrite the spoiled value.
        server.quit(player);
        PreparedStatement corrupt = plugin.getDatabase().getConnection().prepareStatement("UPDATE backpacks SET items = ?");
        corrupt.setString(1, "AAAA");
        corrupt.executeUpdate();
        Player again = server.join("Steve");
        // An undecodable row makes both the quit and a later lookup throw, instead of yielding an
        // empty backpack.
        assertThrows(IllegalStateException.class, () -> server.quit(again));
        assertThrows(IllegalStateException.class, () -> plugin.getPlayerBackpack(again));
    }

    @Test
    void addItemRefusesAirNonItemsAndEntriesPastTheCap() {
        Backpack backpack = plugin.getPlayerBackpack(player);
        backpack.addItem(null);
        backpack.addItem(new ItemStack(Material.AIR));
        backpack.addItem(new ItemStack(Material.WATER));
        assertTrue(backpack.getInternalContents().isEmpty());
        // Shulker boxes never merge, so 1001 adds ask for 1001 entries, and only 1000 are kept.
        for (int i = 0; i < 1001; i++) {
            backpack.addItem(new ItemStack(Material.RED_SHULKER_BOX));
        }
        player.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE));
        server.dispatchCommand(player, "backpack");
        server.click(player, 54, ClickType.SHIFT_LEFT);
        assertEquals(1000, backpack.getInternalContents().size());
        assertEquals(Material.COBBLESTONE, player.getInventory().getItem(0).getType());
    }

    @Test
    void removeItemTakesTheAmountOrTheWholeEntry() {
        Backpack backpack = new Backpack(player);
        backpack.addItem(new ItemStack(Material.COBBLESTONE, 100));
        // Removal ignores the display name here: 100 − 30 = 70, and then asking for 500 of 70
        // drops the whole entry.
        backpack.removeItem(item(Material.COBBLESTONE, 30, "§bPedra"));
        assertEquals(70, backpack.getInternalContents().get(0).getAmount());
        backpack.removeItem(new ItemStack(Material.COBBLESTONE, 500));
        assertTrue(backpack.getInternalContents().isEmpty());
    }
}
