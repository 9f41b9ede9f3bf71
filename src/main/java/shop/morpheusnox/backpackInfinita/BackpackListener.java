package shop.morpheusnox.backpackInfinita;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Clicks in the backpack view are cancelled and the moves are redone by hand. The view is then
 * reopened and the backpack saved.
 */
public class BackpackListener implements Listener {

    private final BackpackInfinita plugin;

    public BackpackListener(BackpackInfinita plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The view is recognised by its title alone.
        if (!event.getView().getTitle().equals("Mochila")) return;

        // Clicks on empty slots of the player inventory return before the cancel, so the server's
        // normal handling applies to them. The view is redrawn from the backpack, so a cursor stack
        // put on an empty slot of the view goes into the backpack instead.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType().isAir()) {
            if (event.getClickedInventory() == event.getView().getTopInventory()) {
                event.setCancelled(true);
                Backpack backpack = plugin.getPlayerBackpack((Player) event.getWhoClicked());
                if (backpack.addItem(event.getCursor())) event.getWhoClicked().setItemOnCursor(null);
                backpack.open();
                plugin.savePlayerBackpack(event.getWhoClicked().getUniqueId(), backpack);
            }
            return;
        }

        Player player = (Player) event.getWhoClicked();
        Backpack backpack = plugin.getPlayerBackpack(player);

        // Cancelling stops the server from moving items itself. Every move below is done by hand.
        event.setCancelled(true);

        ItemStack clickedItem = event.getCurrentItem().clone();

        if (event.getClickedInventory() == event.getView().getTopInventory()) {
            // The bottom-row slots other than 45, 49 and 53 are empty, so the earlier check
            // already filters them out.
            if (event.getSlot() == 45) { // Botão página anterior
                backpack.previousPage();
                plugin.savePlayerBackpack(player.getUniqueId(), backpack);
                backpack.open();
                return;
            } else if (event.getSlot() == 53) { // Botão próxima página
                backpack.nextPage();
                plugin.savePlayerBackpack(player.getUniqueId(), backpack);
                backpack.open();
                return;
            } else if (event.getSlot() == 49) { // Botão de informação de página
                return;
            }
        }

        if (event.getClickedInventory() == event.getView().getTopInventory()) {
             // Maps a visible slot to a list index. For example, page 2, slot 3 gives 2 * 45 + 3 =
             // 93.
             int internalIndex = backpack.getCurrentPage() * Backpack.ITEMS_PER_PAGE + event.getSlot();
             if (internalIndex >= backpack.getInternalContents().size()) return;

             ItemStack trueItem = backpack.getInternalContents().get(internalIndex).clone();
             
             // Limpa a lore de quantidade para o item não estacar errado no inventário do player
             ItemStack itemToTransfer = trueItem.clone();
             ItemMeta meta = itemToTransfer.getItemMeta();
             if(meta != null) {
                 if (meta.hasLore()) {
                     List<String> lore = meta.getLore();
                     lore.removeIf(line -> line.startsWith("§7Quantidade:"));
                     meta.setLore(lore);
                 }
                 itemToTransfer.setItemMeta(meta);
             }
             
             // A plain click takes one item, and a shift click takes the whole entry, which may
             // exceed a stack. The player inventory's addItem splits it and returns what did not
             // fit.
             int amountToTransfer = 1;
             if (event.isShiftClick()) {
                 amountToTransfer = trueItem.getAmount();
             }

             amountToTransfer = Math.min(amountToTransfer, trueItem.getAmount());
             itemToTransfer.setAmount(amountToTransfer);

             if (event.isShiftClick()) {
                 int remaining = player.getInventory().addItem(itemToTransfer).values().stream().mapToInt(ItemStack::getAmount).sum();
                 // Only the amount that fit into the player inventory is taken out of the
                 // backpack.
                 if (remaining < amountToTransfer) {
                     // Shulker boxes are removed by index, because removeItem would match the
                     // first shulker box of that type, ignoring its contents.
                     if(trueItem.getType().name().contains("SHULKER_BOX")) {
                          backpack.getInternalContents().remove(internalIndex);
                     } else {
                         ItemStack removedFromBackpack = trueItem.clone();
                         removedFromBackpack.setAmount(amountToTransfer - remaining);
                         backpack.removeItem(removedFromBackpack);
                     }
                 }
             } else if (event.getCursor() != null && !event.getCursor().getType().isAir()) {
                 int remaining = player.getInventory().addItem(itemToTransfer).values().stream().mapToInt(ItemStack::getAmount).sum();
                  if (remaining < amountToTransfer) {
                      if(trueItem.getType().name().contains("SHULKER_BOX")) {
                           backpack.getInternalContents().remove(internalIndex);
                      } else {
                         ItemStack removedFromBackpack = trueItem.clone();
                         removedFromBackpack.setAmount(amountToTransfer - remaining);
                         backpack.removeItem(removedFromBackpack);
                      }
                  }
             } else {
                 // The cursor is empty on this path, so the single item is placed there directly.
                 event.getWhoClicked().setItemOnCursor(itemToTransfer);
                 if(trueItem.getType().name().contains("SHULKER_BOX")) {
                      backpack.getInternalContents().remove(internalIndex);
                 } else {
                      ItemStack removedFromBackpack = trueItem.clone();
                      removedFromBackpack.setAmount(amountToTransfer);
                      backpack.removeItem(removedFromBackpack);
                 }
             }

        } else {
            if (event.getCursor() != null && !event.getCursor().getType().isAir()) {
                ItemStack cursorItem = event.getCursor().clone();
                int amountToPlace = cursorItem.getAmount();
                 // A right click places one item and any other click places the whole cursor
                 // stack, on a similar stack up to its max size. The rest stays on the cursor. A
                 // different stack swaps places with the whole cursor stack.
                 if(event.getClick().name().contains("RIGHT")) {
                     amountToPlace = 1;
                 }
                 boolean similar = cursorItem.isSimilar(clickedItem);
                 amountToPlace = similar ? Math.min(amountToPlace, clickedItem.getMaxStackSize() - clickedItem.getAmount()) : cursorItem.getAmount();
                 cursorItem.setAmount(amountToPlace + (similar ? clickedItem.getAmount() : 0));
                 event.getClickedInventory().setItem(event.getSlot(), cursorItem);
                 
                 ItemStack newCursor = event.getCursor().clone();
                 newCursor.setAmount(newCursor.getAmount() - amountToPlace);
                 if(newCursor.getAmount() <= 0) newCursor = null;
                 event.getWhoClicked().setItemOnCursor(similar ? newCursor : clickedItem);
            } else if (event.isShiftClick()) {
                // A shift click moves the whole clicked stack into the backpack and, if the
                // backpack takes it, removes that stack from the player inventory.
                if (backpack.addItem(clickedItem)) event.getWhoClicked().getInventory().removeItem(clickedItem);
            } else {
                event.getWhoClicked().setItemOnCursor(clickedItem.clone());
                 event.getWhoClicked().getInventory().removeItem(clickedItem);
            }
        }
        
        backpack.open(); // Atualiza a interface da mochila
        // Salva após qualquer interação
        plugin.savePlayerBackpack(player.getUniqueId(), backpack);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!event.getView().getTitle().equals("Mochila")) return;
        // If the backpack is not cached, this loads it before saving.
        Player player = (Player) event.getPlayer();
        Backpack backpack = plugin.getPlayerBackpack(player);
        plugin.savePlayerBackpack(player.getUniqueId(), backpack);
    }

    // Salva a mochila e remove do cache quando o jogador desconecta
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        Backpack backpack = plugin.getPlayerBackpack(player);
        // Saving comes before dropping from the cache, so the next join reloads what was just
        // stored.
        plugin.savePlayerBackpack(player.getUniqueId(), backpack);
        plugin.removePlayerBackpack(player.getUniqueId());
    }
}
