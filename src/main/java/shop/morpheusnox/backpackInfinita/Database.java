package shop.morpheusnox.backpackInfinita;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The plug-in's one SQLite connection, to backpacks.db in its data folder, with the backpacks
 * table. uuid is the primary key, so REPLACE INTO overwrites a player's row.
 */
public class Database {
    private final Connection connection;

    public Database(File dataFolder) {
        dataFolder.mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder, "backpacks.db").getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS backpacks (uuid TEXT PRIMARY KEY, items TEXT)");
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Não foi possível abrir o banco de dados das mochilas.", e);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void closeConnection() {
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
