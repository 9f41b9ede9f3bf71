/*
 * Runs /backpack: a sender that is not a player gets a red refusal, and a player gets the backpack
 * the plug-in holds for them opened. Both paths return true, so Bukkit never prints the command's
 * usage text.
 */
package shop.morpheusnox.backpackInfinita;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /backpack opens the player's backpack on its current page. Only players have one.
 */
public class BackpackCommand implements CommandExecutor {

    /**
     * Kept so that each command looks up the sender's backpack when it runs.
     */
    private final BackpackInfinita plugin;

    public BackpackCommand(BackpackInfinita plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cApenas jogadores podem usar este comando.");
            return true;
        }
        plugin.getPlayerBackpack((Player) sender).open();
        return true;
    }
}
