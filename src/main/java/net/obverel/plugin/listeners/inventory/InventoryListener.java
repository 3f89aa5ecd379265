/*
 * Bukkit listener that decides, from each player's profile state (lobby, game, practice,
 * spectating) and the separate spectator check, which inventory actions and interactions go
 * through. Clicks, drags and creative actions are cancelled for restricted players. Right-clicking
 * configured join, spectator or moderator items runs their commands and opens menus, while head
 * and exp-bottle items are used up for effects during a game. The Hypixel heads, better enchant
 * and safe loot scenarios, and the nether bed config, add their own rules. Five separate handlers
 * receive the same PlayerInteractEvent, and each one decides on its own.
 */
package net.obverel.plugin.listeners.inventory;

import java.util.Arrays;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.configuration.gui.ConfigMenu;
import net.obverel.plugin.menus.WorldsMenu;
import net.obverel.plugin.menus.game.AlivePlayersMenu;
import net.obverel.plugin.menus.game.PlayerInventory;
import net.obverel.plugin.menus.game.SpectatorSettingsMenu;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.files.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import party.Party;

public class InventoryListener implements Listener {

    /**
     * Read from the plugin singleton when the listener is built, so the UHC instance must exist
     * before this class is created.
     */
    private UHC plugin = UHC.getInstance();
    private ConfigFile configFile = UHC.getInstance().getConfigFile();

    /**
     * At MONITOR priority this runs after handlers of lower priority, so the cancellations here
     * override whatever those handlers decided.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void handleInventoryClick(InventoryClickEvent event) {

        Player player = (Player) event.getWhoClicked();
        Profile profile = plugin.getProfileManager().getProfile(player);
        ItemStack item = event.getCurrentItem();

        // A click on an empty slot returns here, so none of the state rules below apply to it.
        if (item == null) {
            return;
        }

        // Any state other than GAME, LOBBY or PRACTICE cancels the click, which includes
        // SPECTATING. The client has already drawn the move, so a resync is scheduled one tick
        // later, after the cancelled click has finished.
        if (!profile.getPlayerState().equals(PlayerState.GAME) && !profile.getPlayerState().equals(PlayerState.LOBBY) &&
                !profile.getPlayerState().equals(PlayerState.PRACTICE)) {
            event.setCancelled(true);
            Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 1L);
        }

        // In the lobby, items with a display name (the join items) are locked in place.
        // Shift-clicks and number-key hotbar swaps are cancelled for any item, because they can
        // move a locked item without clicking it directly.
        if (profile.getPlayerState().equals(PlayerState.LOBBY)) {
            if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
                event.setCancelled(true);
            }
            if(event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) {
                event.setCancelled(true);
            }

            if(event.getClick() == ClickType.NUMBER_KEY) {
                event.setCancelled(true);
            }
        }

        // In the player's own inventory, indices 36 to 39 are the armour slots, so armour can't be
        // changed during practice.
        if (profile.getPlayerState().equals(PlayerState.PRACTICE) && Arrays.asList(36, 37, 38, 39).contains(event.getSlot())) {
            event.setCancelled(true);
        }

        if (profile.getPlayerState().equals(PlayerState.SPECTATING)) {
            event.setCancelled(true);
        }

        // isSpectator is checked apart from the SPECTATING state, so a player can be blocked here
        // even while their state is allowed above.
        if (plugin.getProfileManager().isSpectator(player)) {
            event.setCancelled(true);
            Bukkit.getScheduler().runTaskLater(plugin, player::updateInventory, 1L);
        }

    }

    /**
     * Drags don't fire InventoryClickEvent, so spectators are blocked here as well. Other players
     * can drag freely.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void handleDrag(InventoryDragEvent event) {
        Player player = (Player) event.getWhoClicked();

        if (plugin.getProfileManager().isSpectator(player)) {
            event.setCancelled(true);
        }
    }

    /**
     * Creative-mode inventory actions are a separate event, so spectators are blocked here too.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void handleCreative(InventoryCreativeEvent event) {
        Player player = (Player) event.getWhoClicked();

        if (plugin.getProfileManager().isSpectator(player)) {
            event.setCancelled(true);
        }
    }

    /**
     * Only right-clicks with an item in hand get past the first two returns. What happens then
     * depends on the profile state.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void handlePlayerInteract(PlayerInteractEvent event) {

        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);
        ItemStack item = event.getItem();

        if (item == null) {
            return;
        }
        if (!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        if (profile.getPlayerState().equals(PlayerState.LOBBY)) {

            // Players in a party get the party join items, and everyone else gets the plain join
            // items. An item matches only if it equals the configured ItemStack. replace removes
            // every slash, not just the leading one, so "/join solo" runs as "join solo".
            Party party = plugin.getPartyManager().getParty(player);
            if (party == null) {
                plugin.getGameManager().getJoinItems().forEach(joinItem -> {
                    if (item.equals(joinItem.toItemStack()) && joinItem.isCommandEnabled()) {
                        player.performCommand(joinItem.getCommand().replace("/", ""));
                    }
                });
            } else {
                plugin.getGameManager().getPartyJoinItems().forEach(joinItem -> {
                    if (item.equals(joinItem.toItemStack()) && joinItem.isCommandEnabled()) {
                        player.performCommand(joinItem.getCommand().replace("/", ""));
                    }
                });
            }
        }

        if (profile.getPlayerState().equals(PlayerState.GAME)) {

            // A skull used while HYPIXEL_HEADS is inactive makes the whole handler return, so the
            // skull behaves as normal.
            if(item.getType().equals(Material.SKULL_ITEM)){

                if (!plugin.getScenariosManager().getScenario(Scenario.HYPIXEL_HEADS).isActive()) {
                    return;
                }

                event.setCancelled(true);

                // Existing speed and regeneration effects are removed first, because
                // addPotionEffect without force won't replace an effect the player already has.
                if (player.hasPotionEffect(PotionEffectType.SPEED)) {
                    player.removePotionEffect(PotionEffectType.SPEED);
                }

                if (player.hasPotionEffect(PotionEffectType.REGENERATION)) {
                    player.removePotionEffect(PotionEffectType.REGENERATION);
                }

                // Durations are in ticks at 20 per second, and amplifiers start at 0. That gives
                // Speed II for 500 ticks (25 s) and Regeneration III for 100 ticks (5 s).
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 500, 1));
                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 2));

                // One head is used from the held stack. A single item becomes air, and a stack of
                // 3 becomes 2.
                if (player.getItemInHand().getAmount() == 1) {
                    player.setItemInHand(new ItemStack(Material.AIR));
                } else {
                    player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
                }

                player.updateInventory();
                player.sendMessage(Language.HYPIXEL_HEAD_USED.toString());
            }

            // Exp bottles are recognised only by display name, so items without one stop here.
            if (!item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) {
                return;
            }

            // The name is matched without regard to case after colour translation. Cancelling
            // stops the vanilla throw. The game manager works out the level amount from the item,
            // and it is added to the player's current level.
            if (item.getItemMeta().getDisplayName().equalsIgnoreCase(Color.translate("&aExp Bottle"))) {
                event.setCancelled(true);

                int amount = plugin.getGameManager().getLevelFromExpBottle(item);
                player.setLevel(player.getLevel() + amount);

                if (player.getItemInHand().getAmount() == 1) {
                    player.setItemInHand(new ItemStack(Material.AIR));
                } else {
                    player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
                }

                player.updateInventory();
            }
        }

        // Spectators without uhc.mod search the spectator item list, and moderators search the mod
        // item list. For each matching item the event is cancelled, its command runs if enabled,
        // and then its action is matched in upper case. An action with no matching case only runs
        // the command.
        if (profile.getPlayerState().equals(PlayerState.SPECTATING)) {
            if (!player.hasPermission("uhc.mod")) {
                plugin.getGameManager().getSpectatorItems().forEach(spectatorItem -> {

                    if (item.equals(spectatorItem.toItemStack())) {
                        event.setCancelled(true);

                        if (spectatorItem.isCommandEnabled()) {
                            player.performCommand(spectatorItem.getCommand().replace("/", ""));
                        }

                        switch (spectatorItem.getAction().toUpperCase()) {
                            case "ALIVE-PLAYERS":
                                new AlivePlayersMenu().openMenu(player);
                                break;
                            case "CONFIGURATION":
                                new ConfigMenu().openMenu(player);
                                break;
                            case "RANDOM_PLAYER":
                                // getRandomPlayer can return null, which sends the fail message
                                // instead of teleporting.
                                Player target = Utilties.getRandomPlayer();
                                if (target != null) {
                                    player.teleport(target);
                                    player.sendMessage(Language.RANDOM_PORT_SUCESS.toString().replace("{target}", target.getName()));
                                } else {
                                    player.sendMessage(Language.RANDOM_PORT_FAIL.toString());
                                }
                                break;
                            case "TELEPORT_ZERO":
                                player.teleport(plugin.getGameManager().getUHCCenter());
                                break;
                            case "SETTINGS":
                                new SpectatorSettingsMenu().openMenu(player);
                                break;

                        }
                    }
                });
            } else {
                // Moderator items offer the same actions as spectator items, plus LOCATIONS and
                // the two vanish toggles.
                plugin.getGameManager().getModItems().forEach(spectatorItem -> {

                    if (item.equals(spectatorItem.toItemStack())) {
                        event.setCancelled(true);

                        if (spectatorItem.isCommandEnabled()) {
                            player.performCommand(spectatorItem.getCommand().replace("/", ""));
                        }

                        switch (spectatorItem.getAction().toUpperCase()) {
                            case "ALIVE-PLAYERS":
                                new AlivePlayersMenu().openMenu(player);
                                break;
                            case "CONFIGURATION":
                                new ConfigMenu().openMenu(player);
                                break;
                            case "RANDOM_PLAYER":
                                Player target = Utilties.getRandomPlayer();

                                if (target != null) {
                                    player.teleport(target);
                                    player.sendMessage(Language.RANDOM_PORT_SUCESS.toString().replace("{target}", target.getName()));
                                } else {
                                    player.sendMessage(Language.RANDOM_PORT_FAIL.toString());
                                }
                                break;
                            case "TELEPORT_ZERO":
                                player.teleport(plugin.getGameManager().getUHCCenter());
                                break;
                            case "SETTINGS":
                                new SpectatorSettingsMenu().openMenu(player);
                                break;
                            case "LOCATIONS":
                                new WorldsMenu().openMenu(player);
                                break;
                            case "VANISH-ON":

                                // The moderator is hidden from every online player who can
                                // currently see them, and then the vanished flag is set.
                                // handleSpectatorItems runs after the flag changes.
                                Utilties.getOnlinePlayers().forEach(online -> {
                                            if (online.canSee(player)) {
                                                online.hidePlayer(player);
                                            }
                                        }
                                );

                                profile.setVanished(true);
                                player.sendMessage(Language.VANISH_ON.toString());
                                plugin.getGameManager().handleSpectatorItems(player);
                                break;
                            case "VANISH-OFF":

                                // The reverse of VANISH-ON: the moderator is shown to every online
                                // player who can't see them, and the flag is cleared.
                                Utilties.getOnlinePlayers().forEach(online -> {
                                            if (!online.canSee(player)) {
                                                online.showPlayer(player);
                                            }
                                        }
                                );

                                profile.setVanished(false);
                                player.sendMessage(Language.VANISH_OFF.toString());
                                plugin.getGameManager().handleSpectatorItems(player);
                                break;

                        }
                    }
                });
            }
        }
    }

    /**
     * Runs for every player state, but only while BETTER_ENCHANT is active. Left-clicking an
     * enchanting table with an enchanted book turns one book back into a plain book.
     */
    @EventHandler
    public void handleBetterEnchant(PlayerInteractEvent event) {

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item == null) {
            return;
        }

        if (!plugin.getScenariosManager().getScenario(Scenario.BETTER_ENCHANT).isActive()) {
            return;
        }

        // The action is checked first, and && stops early, so getClickedBlock is only used when a
        // block was actually clicked.
        if (event.getAction().equals(Action.LEFT_CLICK_BLOCK) && event.getClickedBlock().getType() == Material.ENCHANTMENT_TABLE && item.getType() == Material.ENCHANTED_BOOK) {
            // A single book is replaced in the hand.
            if (player.getItemInHand().getAmount() == 1) {
                player.setItemInHand(new ItemStack(Material.BOOK));
                player.sendMessage(Color.translate(Language.ENCHANTED_BOOK_ENCHANT_REMOVED.toString()));
                player.updateInventory();
            } else {
                // With a larger stack, the plain book needs a free slot (firstEmpty returns -1
                // when the inventory is full). A stack of 3 then becomes 2 enchanted books plus 1
                // book elsewhere.
                if (player.getInventory().firstEmpty() == -1) {
                    player.sendMessage(Color.translate(Language.ENCHANTED_BOOK_CANT_REMOVE.toString()));
                    return;
                }
                player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
                player.getInventory().addItem(new ItemStack(Material.BOOK));
                player.sendMessage(Color.translate(Language.ENCHANTED_BOOK_ENCHANT_REMOVED.toString()));
                player.updateInventory();
            }
        }

    }

    /**
     * Named villagers can't be interacted with by anyone. This check comes before the item checks,
     * so it applies even with an empty hand.
     */
    @EventHandler
    public void handlePlayerInteractTarget(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();

        if (event.getRightClicked() instanceof LivingEntity) {
            LivingEntity entity = ((LivingEntity) event.getRightClicked());
            if (entity.getType().equals(EntityType.VILLAGER) && entity.getCustomName() != null) {
                event.setCancelled(true);
            }
        }

        // From here on, only a spectating player holding a named item and clicking a player who is
        // in GAME continues.
        ItemStack item = player.getItemInHand();

        if (item == null || item.getType().equals(Material.AIR)) {
            return;
        }

        if (!item.hasItemMeta()) {
            return;
        }

        if (!item.getItemMeta().hasDisplayName()) {
            return;
        }

        if (!(event.getRightClicked() instanceof Player)) {
            return;
        }

        Player rightClicked = (Player) event.getRightClicked();

        Profile profile = plugin.getProfileManager().getProfile(player);
        Profile rightClickedProfile = plugin.getProfileManager().getProfile(rightClicked);

        if (profile == null) {
            return;
        }

        if (!profile.getPlayerState().equals(PlayerState.SPECTATING)) {
            return;
        }

        if (rightClickedProfile == null) {
            return;
        }

        if (!rightClickedProfile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        if (!player.hasPermission("uhc.mod")) {
            plugin.getGameManager().getSpectatorItems().forEach(spectatorItem -> {
                // For a matching spectator item, inspecting needs the uhc.spectator.invsee
                // permission. The return only leaves this lambda, so the remaining items in the
                // list are still checked.
                if (item.equals(spectatorItem.toItemStack())) {
                    event.setCancelled(true);
                    if (spectatorItem.getAction().equalsIgnoreCase("INSPECT_INVENTORY")) {

                        if (player.hasPermission("uhc.spectator.invsee")) {

                            new PlayerInventory(rightClicked).openMenu(player);
                            return;
                        }
                        else {
                            player.sendMessage(Color.translate("&cNo permission to view inventory."));
                        }

                    }
                }

            });
        } else {
            // Moderators can inspect without the extra permission, or freeze the target by running
            // the freeze command with the target's name.
            plugin.getGameManager().getModItems().forEach(spectatorItem -> {
                if (item.equals(spectatorItem.toItemStack())) {
                    event.setCancelled(true);
                    if (spectatorItem.getAction().equalsIgnoreCase("INSPECT_INVENTORY")) {
                        new PlayerInventory(rightClicked).openMenu(player);
                    }
                    if (spectatorItem.getAction().equalsIgnoreCase("FREEZE")) {
                        player.performCommand("freeze " + rightClicked.getName());
                    }
                }
            });
        }

    }

    /**
     * Applies to in-game right-clicks on chests while SAFE_LOOT is active and the chest has
     * SafeLoot metadata. Only the first metadata value, a player name, is read.
     */
    @EventHandler
    public void handleSafeLootChestAccess(PlayerInteractEvent event) {

        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);
        Block block = event.getClickedBlock();

        // The action is tested before the block type, so a right-click on air, which has no block,
        // never reaches getType.
        if (profile.getPlayerState().equals(PlayerState.GAME) && event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && block.getType().equals(Material.CHEST)) {
            Chest chest = (Chest) block.getState();
            if (plugin.getScenariosManager().getScenario(Scenario.SAFE_LOOT).isActive() && chest.hasMetadata("SafeLoot")) {
                // The owner named in the metadata always gets access, with case ignored. Other
                // players are denied unless the owner is online and in a party whose online
                // members include the clicker. If the owner is offline, everyone else is denied.
                if (!chest.getMetadata("SafeLoot").get(0).asString().equalsIgnoreCase(player.getName())) {
                    String accessor = chest.getMetadata("SafeLoot").get(0).asString();

                    Player playerAccessor = Bukkit.getPlayer(accessor);
                    if(playerAccessor != null){
                        Party party = Party.get(playerAccessor.getUniqueId());

                        if(party != null){
                            if(party.getOnlineMembers().contains(player)){
                                return;
                            }
                        }
                    }

                    event.setCancelled(true);
                    player.sendMessage(Language.SAFE_LOOT_DENIED.toString().replace("{accessor}", accessor));
                    return;
                }
            }

        }
    }

    /**
     * During a game, bed explosions are prevented by cancelling right-clicks on blocks with a bed
     * in the nether while NETHER_BED_EXPLOSION is disabled.
     */
    @EventHandler
    public void handleInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if (profile.getPlayerState() != PlayerState.GAME) {
            return;
        }

        ItemStack item = event.getItem();

        if (item == null) {
            return;
        }

        if (item.getType().equals(Material.BED) &&
                event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !plugin.getConfigManager().getConfig(Config.NETHER_BED_EXPLOSION).isEnabled()) {
            if (player.getWorld().getEnvironment() == World.Environment.NETHER) {
                event.setCancelled(true);
                player.sendMessage(Color.translate("&cYou can't place beds in nether."));
            }
        }

    }

    @EventHandler
    public void handleSpectatorChestAccess(PlayerInteractEvent event) {

        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        // Lobby and spectating players can't trigger pressure plates or similar physical actions,
        // and can't use levers or buttons.
        if (profile.getPlayerState().equals(PlayerState.LOBBY) || profile.getPlayerState().equals(PlayerState.SPECTATING)) {
            if (event.getAction().equals(Action.PHYSICAL)) {
                event.setCancelled(true);
            }
            if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                Block block = event.getClickedBlock();
                if (block.getType().equals(Material.LEVER) || block.getType().equals(Material.WOOD_BUTTON) || block.getType().equals(Material.STONE_BUTTON)) {
                    event.setCancelled(true);
                }
            }
        }

        // Spectators right-clicking a normal or trapped chest have the real open cancelled.
        if (plugin.getProfileManager().isSpectator(player) && event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            Block block = event.getClickedBlock();
            if (block.getType().equals(Material.CHEST)
                    || block.getType().equals(Material.TRAPPED_CHEST)) {
                event.setCancelled(true);
                // Spectators get a read-only copy of the chest contents
                Chest chest = (Chest) block.getState();
                // A null holder gives a standalone inventory of the chest's size, and setContents
                // fills it slot for slot, so changes made in it never reach the chest.
                Inventory inventory = Bukkit.createInventory(null, chest.getInventory().getSize());
                inventory.setContents(chest.getInventory().getContents());
                player.openInventory(inventory);
            }
        }
    }
}
