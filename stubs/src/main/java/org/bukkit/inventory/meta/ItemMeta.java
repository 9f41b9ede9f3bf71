// Stand-in of the Bukkit API, not the real one: display name, lore, enchantments, attribute
// modifiers and custom model data of an item.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Bukkit's ItemMeta is an interface that is ConfigurationSerializable rather than
 * java.io.Serializable.
 */
public class ItemMeta implements Serializable {
    private String displayName;
    private List<String> lore;
    private final Map<String, Integer> enchants = new HashMap<>();
    private final Map<String, Double> attributeModifiers = new HashMap<>();
    private Integer customModelData;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public Map<String, Integer> getEnchants() {
        return new HashMap<>(enchants);
    }

    /**
     * Bukkit's addEnchant takes an Enchantment, a level and an ignore-level-limit flag, and
     * returns a boolean.
     */
    public void addEnchant(String enchantment, int level) {
        enchants.put(enchantment, level);
    }

    /** Null when the item has none. */
    public Map<String, Double> getAttributeModifiers() {
        return attributeModifiers.isEmpty() ? null : new HashMap<>(attributeModifiers);
    }

    public void addAttributeModifier(String attribute, double amount) {
        attributeModifiers.put(attribute, amount);
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        copy.attributeModifiers.putAll(attributeModifiers);
        copy.customModelData = customModelData;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && attributeModifiers.equals(m.attributeModifiers)
                && Objects.equals(customModelData, m.customModelData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, attributeModifiers);
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " " + lore)
                + (enchants.isEmpty() ? "" : " " + enchants) + (attributeModifiers.isEmpty() ? "" : " " + attributeModifiers);
    }
}
