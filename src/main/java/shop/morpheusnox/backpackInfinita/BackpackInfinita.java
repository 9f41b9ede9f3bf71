/*
 * Plugin entry point that keeps one Backpack per player UUID in a map. A backpack is loaded from
 * the backpacks table the first time it is requested and written back only when a save is called.
 * onEnable creates the database and the map before registering the command and listener that reach
 * them. onDisable saves every cached backpack before closing the connection.
 */
package shop.morpheusnox.backpackInfinita;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class BackpackInfinita extends JavaPlugin {

    private Database database;
    private Map<UUID, Backpack> playerBackpacks;

    @Override
    public void onEnable() {
        // The command and listener call getPlayerBackpack and savePlayerBackpack, so both fields
        // must exist before registration.
        this.database = new Database(getDataFolder());
        this.playerBackpacks = new HashMap<>();

        getCommand("backpack").setExecutor(new BackpackCommand(this));
        getServer().getPluginManager().registerEvents(new BackpackListener(this), this);
    }

    @Override
    public void onDisable() {
        // Saving comes before closeConnection so each write still has an open connection.
        for (Map.Entry<UUID, Backpack> entry : playerBackpacks.entrySet()) {
            savePlayerBackpack(entry.getKey(), entry.getValue());
        }
        if (database != null) {
            database.closeConnection();
        }
        getLogger().info("Backpack Infinita desabilitado com sucesso.");
    }

    public Database getDatabase() {
        return database;
    }

    // Carrega a mochila do DB apenas uma vez por sessão
    public Backpack getPlayerBackpack(Player player) {
        UUID playerUUID = player.getUniqueId();
        // Later calls return the same instance, so changes made through it live in memory until a
        // save. That instance keeps the Player object it was first built with.
        if (playerBackpacks.containsKey(playerUUID)) {
            return playerBackpacks.get(playerUUID);
        }

        Backpack backpack = new Backpack(player);
        try (PreparedStatement statement = getDatabase().getConnection().prepareStatement("SELECT items FROM backpacks WHERE uuid = ?")) {
            statement.setString(1, playerUUID.toString());
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // The row's items text is decoded into the fresh backpack. When no row exists, it
                // simply stays empty.
                backpack.fromBase64(resultSet.getString("items"));
                getLogger().fine("Backpack carregada do DB para jogador: " + playerUUID);
            } else {
                 getLogger().fine("Nova backpack criada para jogador: " + playerUUID);
            }
        } catch (SQLException | IOException e) {
            // After a load error nothing is cached and the error is thrown, so no save writes an
            // empty or partial backpack over the stored row.
            getLogger().severe("Erro ao carregar backpack para " + playerUUID + ": " + e.getMessage());
            e.printStackTrace();
            throw new IllegalStateException("Não foi possível carregar os itens da mochila.", e);
        }
        // The backpack is cached only after a successful load, because the catch block above
        // rethrows.
        playerBackpacks.put(playerUUID, backpack);
        return backpack;
    }

    // Salva a mochila apenas sob demanda
    public void savePlayerBackpack(UUID playerUUID, Backpack backpack) {
        // Each save encodes and writes the whole list, not just the changes since the last save.
        try (PreparedStatement statement = getDatabase().getConnection().prepareStatement("REPLACE INTO backpacks (uuid, items) VALUES (?, ?)")) {
            statement.setString(1, playerUUID.toString());
            statement.setString(2, backpack.toBase64());
            statement.executeUpdate();
             getLogger().fine("Backpack salva para jogador: " + playerUUID);
        } catch (SQLException e) {
            getLogger().severe("Erro ao salvar backpack para " + playerUUID + ": " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    // Remove a mochila do cache
    public void removePlayerBackpack(UUID playerUUID) {
        // Removing does not save, so unsaved changes are lost. The quit handler saves first.
        playerBackpacks.remove(playerUUID);
    }
}
