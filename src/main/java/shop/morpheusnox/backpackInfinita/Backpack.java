/*
 * Keeps one player's backpack as an unbounded list of item entries, where an entry's amount can
 * exceed its stack size, and shows that list 45 entries at a time in a 54-slot chest view. addItem
 * merges an incoming stack into the first matching entry, and removeItem subtracts from the first
 * match. The list is the real state: open clears and rebuilds the view from it for the current
 * page, then adds the buttons. toBase64 and fromBase64 turn the list into a count followed by
 * pairs of a one-item stack and its true amount, and back.
 */
package shop.morpheusnox.backpackInfinita;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class Backpack {
    private final Player player;
    private final Inventory inventoryView;
    /**
     * Entries keep insertion order, and an entry's amount may exceed its max stack size.
     * getInternalContents returns this list itself, so callers that edit it edit the backpack.
     */
    private final List<ItemStack> internalContents;
    private int currentPage;
    public static final int ITEMS_PER_PAGE = 45; // 5 linhas de 9 itens

    public Backpack(Player player) {
        this.player = player;
        // Size 54 is the 45 item slots plus a bottom row of 9, where slots 45, 49 and 53 hold the
        // buttons. The listener recognises the view by this title.
        this.inventoryView = Bukkit.createInventory(null, 54, "Mochila");
        this.internalContents = new ArrayList<>();
        this.currentPage = 0;
    }

    public Inventory getInventoryView() {
        return inventoryView;
    }

    public List<ItemStack> getInternalContents() {
        return internalContents;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        // For example, 46 entries give ceil(46 / 45) = 2 pages, and an empty list gives 0.
        return (int) Math.ceil((double) internalContents.size() / ITEMS_PER_PAGE);
    }

    public void open() {
        inventoryView.clear();
        // Page 1 covers indices 45 to 89, capped at the list size. A page past the end leaves only
        // the buttons.
        int startIndex = currentPage * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, internalContents.size());

        for (int i = startIndex; i < endIndex; i++) {
            ItemStack item = internalContents.get(i);
            // The clone takes the capped amount and extra lore, so the stored entry keeps its true
            // amount.
            ItemStack displayItem = item.clone();
            
            // An entry of 200 stone, with max stack 64, shows as 64 with a lore line reading 200.
            if (displayItem.getAmount() > displayItem.getMaxStackSize()) {
                List<String> lore = displayItem.hasItemMeta() && displayItem.getItemMeta().hasLore() ?
                                    displayItem.getItemMeta().getLore() : new ArrayList<>();
                lore.add("§7Quantidade: §a" + item.getAmount());
                ItemMeta meta = displayItem.getItemMeta();
                meta.setLore(lore);
                displayItem.setItemMeta(meta);
                displayItem.setAmount(displayItem.getMaxStackSize());
            }
            // The view was just cleared, so addItem fills slots in order and entry startIndex + k
            // lands in slot k.
            inventoryView.addItem(displayItem);
        }
        addNavigationButtons();
        player.openInventory(inventoryView);
    }

    private void addNavigationButtons() {
        ItemStack prevPage = new ItemStack(Material.ARROW);
        ItemMeta prevMeta = prevPage.getItemMeta();
        prevMeta.setDisplayName("§aPágina Anterior");
        prevPage.setItemMeta(prevMeta);
        inventoryView.setItem(45, prevPage);

        ItemStack pageInfo = new ItemStack(Material.PAPER);
        ItemMeta infoMeta = pageInfo.getItemMeta();
        // With no entries getTotalPages is 0, so the label falls back to "1/1".
        infoMeta.setDisplayName("§ePágina " + (currentPage + 1) + "/" + (getTotalPages() == 0 ? 1 : getTotalPages()));
        pageInfo.setItemMeta(infoMeta);
        inventoryView.setItem(49, pageInfo);

        ItemStack nextPage = new ItemStack(Material.ARROW);
        ItemMeta nextMeta = nextPage.getItemMeta();
        nextMeta.setDisplayName("§aPróxima Página");
        nextPage.setItemMeta(nextMeta);
        inventoryView.setItem(53, nextPage);
    }

    public void nextPage() {
        // With 2 pages, only page 0 can advance. With 0 pages the condition is false and nothing
        // reopens.
        if (currentPage < getTotalPages() - 1) {
            currentPage++;
            open();
        }
    }

    public void previousPage() {
        if (currentPage > 0) {
            currentPage--;
            open();
        }
    }

    /**
     * Entries match on type, durability and the rest of the meta, ignoring name and lore. A renamed
     * item therefore joins an existing entry and takes that entry's meta.
     */
    private boolean isSimilarIgnoringDisplayNameAndLore(ItemStack item1, ItemStack item2) {
        if (item1.getType() != item2.getType()) return false;
        if (item1.getDurability() != item2.getDurability()) return false;
        if (!item1.getEnchantments().equals(item2.getEnchantments())) return false;

        ItemMeta meta1 = item1.getItemMeta();
        ItemMeta meta2 = item2.getItemMeta();

        if (meta1 == null || meta2 == null) {
            return meta1 == null && meta2 == null;
        }
        
        // The metas are copies, so name and lore are cleared to compare the rest, such as potion
        // effects or stored enchantments.
        meta1.setDisplayName(null);
        meta1.setLore(null);
        meta2.setDisplayName(null);
        meta2.setLore(null);
        return meta1.equals(meta2);
    }

    /** Returns false when the item is refused, so the caller keeps it. */
    public boolean addItem(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.getType().isItem()) {
            return false;
        }

        // The limit counts distinct entries, not total amount. An item past it is refused with no
        // message.
        if (internalContents.size() >= 1000) { // Limite de itens distintos na mochila
            // Não envia mensagem aqui, apenas não adiciona
            return false;
        }

        // Each shulker box becomes its own entry and is never merged with another.
        if (item.getType().name().contains("SHULKER_BOX")) {
            internalContents.add(item.clone());
            return true;
        }
        
        // Only the first similar entry grows. The incoming stack is cloned or copied by amount,
        // never stored itself.
        for (ItemStack existingItem : internalContents) {
            if (isSimilarIgnoringDisplayNameAndLore(existingItem, item)) {
                existingItem.setAmount(existingItem.getAmount() + item.getAmount());
                return true;
            }
        }
        internalContents.add(item.clone());
        return true;
    }

    public void removeItem(ItemStack itemToRemove) {
        Iterator<ItemStack> iterator = internalContents.iterator();
        while (iterator.hasNext()) {
            ItemStack existingItem = iterator.next();
            if (isSimilarIgnoringDisplayNameAndLore(existingItem, itemToRemove)) {
                // An entry of 10 with 15 removed is dropped. With 4 removed, 6 remain. When
                // nothing matches, the list is unchanged.
                if (existingItem.getAmount() <= itemToRemove.getAmount()) {
                    iterator.remove();
                } else {
                    existingItem.setAmount(existingItem.getAmount() - itemToRemove.getAmount());
                }
                return;
            }
        }
    }

    public String toBase64() {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            dataOutput.writeInt(internalContents.size());
            
            for (ItemStack item : internalContents) {
                int originalAmount = item.getAmount();
                // The stack is written with amount 1, and its true amount follows as a separate
                // int. The entry's amount is then restored, so the list is left as it was.
                item.setAmount(1); 
                dataOutput.writeObject(item);
                dataOutput.writeInt(originalAmount); 
                item.setAmount(originalAmount); 
            }
            dataOutput.close();
            // fromBase64 reverses this with decodeLines, reading the same count-then-pairs layout.
            return Base64Coder.encodeLines(outputStream.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("Não foi possível salvar os itens da mochila.", e);
        }
    }

    public void fromBase64(String data) throws IOException {
        // Null or empty data leaves the list unchanged. Decoded entries are appended to whatever
        // the list already holds.
        if (data == null || data.isEmpty()) return;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Coder.decodeLines(data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);
            int size = dataInput.readInt();
            for (int i = 0; i < size; i++) {
                ItemStack item = (ItemStack) dataInput.readObject();
                int trueAmount = dataInput.readInt();
                // The amount read right after each stack replaces the 1 written by toBase64.
                item.setAmount(trueAmount);
                internalContents.add(item);
            }
            dataInput.close();
        } catch (ClassNotFoundException e) {
            throw new IOException("Não foi possível decodificar o tipo da classe.", e);
        }
    }
}
