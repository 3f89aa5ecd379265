package net.obverel.plugin.utilties.uhc.game;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import net.obverel.plugin.player.Profile;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@Getter @Setter @AllArgsConstructor
public class Host {

    private Profile profile;
    private UUID uuid;
    private Player player;
    private String name;

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) != null;
    }
}
