/*
 * Removes every entity that is not a Player from every loaded world. It then broadcasts the
 * LAG_CLEARED message with {total} replaced by the number of entities removed.
 */
package net.obverel.plugin.commands.staff.head;

import java.util.concurrent.atomic.AtomicInteger;

import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.command.BaseCommand;
import net.obverel.plugin.utilties.uhc.command.Command;
import net.obverel.plugin.utilties.uhc.command.CommandArgs;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ClearLagCommand extends BaseCommand {

	@Override
	@Command(name = "clearlag", permission = "uhc.clearlag", aliases = {"clearlagg","cg"})
	public void onCommand(CommandArgs command) {
		// The count is kept in an AtomicInteger because the nested lambdas cannot reassign a local
		// int.
		final AtomicInteger amount = new AtomicInteger();
		Bukkit.getWorlds().forEach(world -> world.getEntities().forEach(entity -> {
			if (!(entity instanceof Player)) {
				entity.remove();
				amount.getAndIncrement();
			}
		}));
		Utilties.broadcastMessage(Language.LAG_CLEARED.toString().replace("{total}", String.valueOf(amount.get())));
	}
}
