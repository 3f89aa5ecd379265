/*
 * Applies the game's toggleable scenarios and a few config rules to Bukkit events: block breaks
 * and placements, crafting, item use, leaf decay, mob deaths and targeting, inventory opening,
 * level changes and portal travel. Each handler asks the plugin's scenario, config, game and
 * profile managers for their current values when its event fires, so a toggled scenario takes
 * effect on the next event; the class itself keeps only two manager references. Several handlers
 * listen to BlockBreakEvent: the timber handler runs at MONITOR priority and only on uncancelled
 * breaks, the ore handler may cancel the break and hand out its own items, and the flower handler
 * returns early on a cancelled break. Ore rewards pass through convertBlock, getAmount,
 * giveOrDropItem and giveExp, which choose the item, count, destination and experience.
 */
package net.obverel.plugin.listeners.scenarios;

import java.util.Arrays;
import java.util.Random;
import java.util.stream.Collectors;

import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.Config;
import net.obverel.plugin.events.ScenarioToggleEvent;
import net.obverel.plugin.managers.game.ScenariosManager;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.reflection.Reflection;
import net.obverel.plugin.scenarios.Scenario;
import net.obverel.plugin.states.GameState;
import net.obverel.plugin.states.PlayerState;
import net.obverel.plugin.tasks.game.GameTask;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.Language;
import net.obverel.plugin.utilties.general.Utilties;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class ScenariosListener implements Listener {

    /**
     * Taken from the plugin singleton when the listener is constructed, so the listener must be
     * created after UHC has set its instance.
     */
    private UHC plugin = UHC.getInstance();
    /**
     * Cached once at construction; the code below uses both this field and fresh
     * plugin.getScenariosManager() calls, and the field keeps whatever manager existed when the
     * listener was built.
     */
    private ScenariosManager scenariosManager = plugin.getScenariosManager();

    /**
     * Vetoes scenario toggles: a lobby-only scenario can't be changed outside the LOBBY state, and
     * Moles can't be switched on while teams are off. Turning Moles off is never blocked here, and
     * a refused lobby-only toggle returns before the Moles check, so at most one message is sent.
     */
    @EventHandler
    public void handleScenarioToggle(ScenarioToggleEvent event) {
        Player player = event.getPlayer();
        Scenario scenario = event.getScenario();

        if (scenario.isLobbyModeOnlyEdit()) {
            if (plugin.getGameManager().getGameState() != GameState.LOBBY) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cThis scenarios is edited in lobby only!"));
                return;
            }
        }

        if (scenario == Scenario.MOLES) {
            if (event.isToEnable()) {
                if (plugin.getPartyManager().isTeamsEnabled() == false) {
                    event.setCancelled(true);

                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can't enable moles while teams are disabled!"));
                }
            }
        }
    }

    /**
     * Timber: when an in-game player breaks a log, the unbroken column of logs straight above it
     * is also removed. Each log goes into the inventory as an item whose durability is the block's
     * data value, so log variants are kept. Once no empty slot remains, logs break naturally and
     * drop in the world instead. Running at MONITOR with ignoreCancelled means it acts only on
     * breaks that no other handler has cancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void handleTimber(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        // Players with no profile are ignored.
        if(profile == null) {
            return;
        }

        if(!profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        // Matches any material whose name contains "log" in lower case, such as LOG and LOG_2;
        // every other block ends the handler.
        if (!block.getType().toString().toLowerCase().contains("log")) return;

        if (scenariosManager.getScenario(Scenario.TIMBER).isActive()) {
            Block up = block.getRelative(BlockFace.UP);
            Block down = block.getRelative(BlockFace.DOWN);

            // firstEmpty returns -1 when no slot is empty, and then the block drops at its own
            // position instead of going to the inventory.
            if (player.getInventory().firstEmpty() == -1) {
                block.breakNaturally();
            } else {
                player.getInventory().addItem(new ItemBuilder(block.getType()).setDurability(block.getData()).toItemStack());
                block.setType(Material.AIR);
            }

            // Walks upward one block per pass and stops at the first block whose type name lacks
            // "log"; a trunk with five logs above the broken one clears those five and stops at
            // the leaves or air above them.
            while (up.getType().toString().toLowerCase().contains("log")) {
                if (player.getInventory().firstEmpty() == -1) {
                    up.breakNaturally();
                } else {
                    up.getDrops().clear();
                    player.getInventory().addItem(new ItemBuilder(up.getType()).setDurability(up.getData()).toItemStack());
                    up.setType(Material.AIR);
                }

                up = up.getRelative(BlockFace.UP);
            }

            while (down.toString().toLowerCase().contains("log")) {
                if (player.getInventory().firstEmpty() == -1) {
                    down.breakNaturally();
                } else {
                    down.getDrops().clear();
                    player.getInventory().addItem(new ItemBuilder(down.getType()).setDurability(down.getData()).toItemStack());
                    down.setType(Material.AIR);
                }

                down = down.getRelative(BlockFace.DOWN);
            }
        }
    }

    /**
     * Handles ore-like breaks by in-game survival players in a fixed order: scenario bans and
     * limits, Double or Nothing, vein alert, the replacement drop, experience, broadcast and
     * counters. Every ban cancels the break and returns, so a refused block gets no alert, drop,
     * experience or count.
     */
    @EventHandler(ignoreCancelled = true)
    public void handleOres(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if(!profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        // Breaks in any game mode other than survival keep vanilla behaviour, with no stats or
        // scenario effects.
        if(!player.getGameMode().equals(GameMode.SURVIVAL)) {
            return;
        }

        Block block = event.getBlock();
        Material type = block.getType();

        // Cut Clean turns gravel into exactly one flint. The break is cancelled, the block is
        // cleared by hand and the flint is dropped at its location. This runs before the ore
        // branch, so gravel never reaches the counters.
        if (block.getType().equals(Material.GRAVEL) && plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
            event.setCancelled(true);
            block.setType(Material.AIR);
            block.getState().update();
            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.FLINT));
            return;
        }
        // Spawner and quartz counts are kept before the ore branch, since quartz ore is excluded
        // from it and the spawner's material name has no "ORE" in it.
        if(block.getType() == Material.MOB_SPAWNER) {
            profile.getData().getSpawnersMined().increaseAmount(1);
        }
        if(block.getType() == Material.QUARTZ_ORE) {
            profile.getData().getQuartzMined().increaseAmount(1);
        }

        // Only blocks whose string form contains "ORE" enter the scenario and drop logic; quartz
        // ore is excluded and keeps its vanilla drops.
        if (block.toString().toUpperCase().contains("ORE") && !block.getType().equals(Material.QUARTZ_ORE)) {
            //Diamond Less.
            if (type.equals(Material.DIAMOND_ORE) && plugin.getScenariosManager().getScenario(Scenario.DIAMOND_LESS).isActive()) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine diamonds, gamemode &c'Diamondless' &eis active."));
                return;
            }

            //Gold Less
            if (type.equals(Material.GOLD_ORE) && plugin.getScenariosManager().getScenario(Scenario.GOLD_LESS).isActive()) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine gold, gamemode &c'Goldless' &eis active."));
                return;
            }

            //Iron Less
            if (type.equals(Material.IRON_ORE) && plugin.getScenariosManager().getScenario(Scenario.IRON_LESS).isActive()) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine iron, gamemode &c'Ironless' &eis active."));
                return;
            }

            // Blood Diamonds costs one damage point, half a heart before armour, and does not stop
            // the break, so the diamond still goes through the rest of the handler.
            if (type.equals(Material.DIAMOND_ORE) && plugin.getScenariosManager().getScenario(Scenario.BLOOD_DIAMONDS).isActive()) {
                player.damage(1);
            }

            // Limitations compares the per-game counts stored on Profile, which rise further down
            // only after a successful mine, against the caps on Scenario; a player already at a
            // cap is refused before any drop.
            if(plugin.getScenariosManager().getScenario(Scenario.LIMITATIONS).isActive()) {
                if(type == Material.DIAMOND_ORE && profile.getDiamondsMined() >= Scenario.LIMITATIONS_MAX_DIAMONDS) {
                    event.setCancelled(true);
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine diamonds, gamemode &c'Limitations' &eis active and you've reached the limit."));
                    return;
                } else if(type == Material.GOLD_ORE && profile.getGoldMined() >= Scenario.LIMITATIONS_MAX_GOLD) {
                    event.setCancelled(true);
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine gold, gamemode &c'Limitations' &eis active and you've reached the limit."));
                    return;
                } else if(type == Material.IRON_ORE && profile.getIronMined() >= Scenario.LIMITATIONS_MAX_IRON) {
                    event.setCancelled(true);
                    player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine iron, gamemode &c'Limitations' &eis active and you've reached the limit."));
                    return;
                }
            }

            // Bare Bones forbids mining diamonds outright, as Diamond Less does, but sends its own
            // message.
            if (plugin.getScenariosManager().getScenario(Scenario.BARE_BONES).isActive() && type.equals(Material.DIAMOND_ORE)) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eYou can't mine diamonds, gamemode &c'BareBones' &eis active."));
                return;
            }

            // Double or Nothing takes over the whole drop for diamond, gold and iron ore. A single
            // roll in [0, 100) is drawn per break, and a roll of 50 or less, about half the time,
            // gives two items from convertBlock (gold and iron become ingots only under Cut
            // Clean); any higher roll gives only a message. The per-game count rises either way,
            // so Limitations also counts failed rolls, but these branches return before the alert,
            // experience, broadcaster and lifetime statistics. Other ores fall through to the
            // normal path.
            if (plugin.getScenariosManager().getScenario(Scenario.DOUBLE_OR_NOTHING).isActive()) {
                double random = Math.random() * 100;

                if (type == Material.DIAMOND_ORE) {
                    // Cancelling the break and clearing the block by hand means only the
                    // scenario's reward appears.
                    event.setCancelled(true);
                    block.setType(Material.AIR);
                    block.getState().update();

                    if (random <= 50) {
                        giveOrDropItem(player, new ItemStack(convertBlock(type), 2), block.getLocation());
                    } else {
                        player.sendMessage(Language.DOUBLE_OR_NOTHING_FAIL.toString());
                    }
                    profile.setDiamondsMined(profile.getDiamondsMined() + 1);
                    return;
                } else if(type == Material.GOLD_ORE) {
                    event.setCancelled(true);
                    block.setType(Material.AIR);
                    block.getState().update();

                    if (random <= 50) {
                        giveOrDropItem(player, new ItemStack(convertBlock(type), 2), block.getLocation());
                    } else {
                        player.sendMessage(Language.DOUBLE_OR_NOTHING_FAIL.toString());
                    }
                    profile.setGoldMined(profile.getGoldMined() + 1);
                    return;
                } else if(type == Material.IRON_ORE) {
                    event.setCancelled(true);
                    block.setType(Material.AIR);
                    block.getState().update();

                    if (random <= 50) {
                        giveOrDropItem(player, new ItemStack(convertBlock(type), 2), block.getLocation());
                    } else {
                        player.sendMessage(Language.DOUBLE_OR_NOTHING_FAIL.toString());
                    }
                    profile.setIronMined(profile.getIronMined() + 1);
                    return;
                }
            }

            // Lapis drops as INK_SACK with data value 4, the lapis dye; each multiplier branch
            // below sets its amount.
            ItemStack lapis = new ItemBuilder(Material.INK_SACK).setDurability(4).toItemStack();

            // Vein alert: the first broken block of a vein scans a 10x10x10 cube, offsets -5 to +4
            // on each axis, 1000 blocks including itself. It counts each same-type block not yet
            // tagged and tags it Found. Breaking any tagged block later skips the scan, so one
            // vein gives one alert; for example, a cluster of 4 diamond ore inside the cube alerts
            // once with amount 4. Blocks of a vein that lie outside the cube stay untagged, and
            // breaking one of them starts a new count.
            if (!event.getBlock().hasMetadata("Found")) {
                int amount = 0;

                for (int x = -5; x < 5; x++) {
                    for (int y = -5; y < 5; y++) {
                        for (int z = -5; z < 5; z++) {
                            Block blockAttribute = event.getBlock().getLocation().add(x, y, z).getBlock();

                            if (blockAttribute.getType().equals(type) && !(blockAttribute.hasMetadata("Found"))) {
                                amount++;
                                blockAttribute.setMetadata("Found", new FixedMetadataValue(plugin, true));
                            }
                        }
                    }
                }

                plugin.getGameManager().sendOreAlert(block, player, amount);
            }

            block.setType(Material.AIR);
            block.getState().update();

            // The multiplier comes from the first active scenario in the order Triple Ores, Double
            // Ores, then the rest. The Cut Clean and plain branches give the same count, because
            // smelting is decided inside convertBlock. For example, redstone ore under Double Ores
            // gives 3 * 2 = 6 redstone, and lapis ore under Triple Ores gives 5 * 3 = 15 lapis
            // dye. The lapis stack's amount is set in every branch, but that stack is handed out
            // only for lapis ore.
            if (scenariosManager.getScenario(Scenario.TRIPLE_ORES).isActive()) {
                lapis.setAmount(getAmount(type) * 3);

                giveOrDropItem(player, (type.equals(Material.LAPIS_ORE) ? lapis : new ItemStack(convertBlock(type), getAmount(type) * 3)), block.getLocation());
            } else if(scenariosManager.getScenario(Scenario.DOUBLE_ORES).isActive()) {
                lapis.setAmount(getAmount(type) * 2);

                giveOrDropItem(player, (type.equals(Material.LAPIS_ORE) ? lapis : new ItemStack(convertBlock(type), getAmount(type) * 2)), block.getLocation());
            }else if(scenariosManager.getScenario(Scenario.CUT_CLEAN).isActive()) {
                lapis.setAmount(getAmount(type));

                giveOrDropItem(player, (type.equals(Material.LAPIS_ORE) ? lapis : new ItemStack(convertBlock(type), getAmount(type))), block.getLocation());
            } else {
                lapis.setAmount(getAmount(type));

                giveOrDropItem(player, (type.equals(Material.LAPIS_ORE) ? lapis : new ItemStack(convertBlock(type), getAmount(type))), block.getLocation());
            }

            // Experience is given after the drop, scaled by the exp scenarios.
            giveExp(player, type);

            // Broadcaster reacts only to diamond and gold ore.
            if ((type == Material.DIAMOND_ORE || type == Material.GOLD_ORE) && plugin.getScenariosManager().getScenario(Scenario.BROADCASTER).isActive()) {
                Utilties.tryBroadcaster(player, type);
            }

            // Diamond, gold and iron each raise two counters: the Profile fields hold the per-game
            // counts that Limitations reads, and getData() holds separate statistics. Coal,
            // redstone, emerald and lapis feed only the getData() statistics, and both redstone
            // materials count, since lit redstone ore has its own type.
            if(type == Material.DIAMOND_ORE) {
                profile.setDiamondsMined(profile.getDiamondsMined() + 1);
                profile.getData().getDiamondsMined().increaseAmount(1);
            }
            if(type == Material.GOLD_ORE) {
                profile.setGoldMined(profile.getGoldMined() + 1);
                profile.getData().getGoldMined().increaseAmount(1);
            }
            if(type == Material.IRON_ORE) {
                profile.setIronMined(profile.getIronMined() + 1);
                profile.getData().getIronMined().increaseAmount(1);
            }
            if(type == Material.COAL_ORE) {
                profile.getData().getCoalMined().increaseAmount(1);
            }
            if(type == Material.REDSTONE_ORE || type == Material.GLOWING_REDSTONE_ORE) {
                profile.getData().getRedstoneMined().increaseAmount(1);
            }
            if(type == Material.EMERALD_ORE) {
                profile.getData().getEmeraldsMined().increaseAmount(1);
            }
            if(type == Material.LAPIS_ORE) {
                profile.getData().getLapisMined().increaseAmount(1);
            }
        }
    }

    /**
     * Reads the base experience for the ore type from the experience manager and scales it: times
     * 3 under Triple Exp, otherwise times 2 under Double Exp, otherwise unchanged. A base of 7
     * gives 21 when Triple Exp is on, whether or not Double Exp is also on.
     */
    private void giveExp(Player player, Material block) {
        int amount = plugin.getExperienceManager().getExperienceByMaterial(block);

        if (scenariosManager.getScenario(Scenario.TRIPLE_EXP).isActive()) {
            player.giveExp(amount * 3);
        } else if(scenariosManager.getScenario(Scenario.DOUBLE_EXP).isActive()) {
            player.giveExp(amount * 2);
        } else {
            player.giveExp(amount);
        }
    }

    /**
     * Delivers a reward item. With the TO_INVENTORY config off, the item always drops at the
     * centre of the block with zero velocity, so it stays in place. Otherwise it goes to the
     * inventory unless no slot is empty and no existing stack of that type can take the whole
     * amount. For example, 6 redstone with a full inventory still go in if one redstone stack
     * holds 58 or fewer (58 + 6 = 64), but drop if every redstone stack holds 59 or more.
     */
    public void giveOrDropItem(Player player, ItemStack item, Location location) {
        if (!plugin.getConfigManager().getConfig(Config.TO_INVENTORY).isEnabled()) {
            location.getWorld().dropItem(location.getBlock().getLocation().add(0.5, 0, 0.5), item).setVelocity(new Vector(0, 0, 0));
            return;
        }

        if (player.getInventory().firstEmpty() == -1 && Arrays.stream(player.getInventory().getContents())
                .filter(itemStack -> itemStack != null && (itemStack.getType() == item.getType() || itemStack.getType() == Material.AIR) && itemStack.getAmount() + item.getAmount() <= itemStack.getMaxStackSize())
                .collect(Collectors.toList()).isEmpty()) {
            location.getWorld().dropItem(location.getBlock().getLocation().add(0.5, 0, 0.5), item).setVelocity(new Vector(0, 0, 0));
        } else {
            player.getInventory().addItem(item);
        }
    }

    /**
     * Maps an ore to the item it yields. Gold and iron ore stay ore blocks unless Cut Clean is
     * active, while diamond, emerald, redstone and coal ore always become their item. Any other
     * material, lapis included, is returned unchanged, which is why lapis gets its own stack in
     * the ore handler.
     */
    private Material convertBlock(Material block) {
        if (!scenariosManager.getScenario(Scenario.CUT_CLEAN).isActive() && (block.equals(Material.GOLD_ORE) || block.equals(Material.IRON_ORE)))
            return block;

        if (block.equals(Material.DIAMOND_ORE))
            return Material.DIAMOND;
        else if (block.equals(Material.GOLD_ORE))
            return Material.GOLD_INGOT;
        else if (block.equals(Material.IRON_ORE))
            return Material.IRON_INGOT;
        else if (block.equals(Material.EMERALD_ORE))
            return Material.EMERALD;
        else if (block.equals(Material.GLOWING_REDSTONE_ORE) || block.equals(Material.REDSTONE_ORE))
            return Material.REDSTONE;
        else if (block.equals(Material.COAL_ORE))
            return Material.COAL;
        else
            return block;
    }

    /**
     * Base item count per ore before any multiplier: 3 for either redstone ore, 5 for lapis ore
     * and 1 for everything else.
     */
    private int getAmount(Material block) {
        if (block.equals(Material.REDSTONE_ORE) || block.equals(Material.GLOWING_REDSTONE_ORE))
            return 3;
        else if (block.equals(Material.LAPIS_ORE))
            return 5;
        return 1;
    }

    /**
     * Rewrites mob drops for the drop and exp scenarios. Drop scenarios are checked in the order
     * Triple Drops, Double Drops, Cut Clean, and only the first active one applies to a mob. A
     * sheep that receives a scenario drop returns early and gets no extra exp orbs; other mobs get
     * the orbs before their drops change.
     */
    @EventHandler
    public void handleAnimalDeath(EntityDeathEvent event) {
        EntityType entityType = event.getEntity().getType();

        if (entityType == EntityType.SHEEP) {
            // On server versions whose string contains 1_8, a sheep's drops, wool included, are
            // always cleared; if none of the three drop scenarios is active the list stays empty
            // and handling goes on to the exp orbs. Cooked mutton is looked up by name at runtime:
            // where the constant is absent, valueOf throws IllegalArgumentException, which is
            // swallowed, and no drop is added.
            if (Reflection.getVersion().contains("1_8")) {
                event.getDrops().clear();
                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    try {
                        event.getDrops().add(new ItemStack(Material.valueOf("COOKED_MUTTON"), 3));
                    } catch (Exception ignored) {
                    }

                    return;
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    try {
                        event.getDrops().add(new ItemStack(Material.valueOf("COOKED_MUTTON"), 2));
                    } catch(Exception ignored) {}
                    return;
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    try {
                        event.getDrops().add(new ItemStack(Material.valueOf("COOKED_MUTTON")));
                    } catch(Exception ignored) {}
                    return;
                }
            } else {
                // On other versions, sheep drops change only when the
                // SHEEPS-DROP-COOKED-BEEF-ON-1_7 config flag is true; with the flag off, the
                // handler returns before the exp orbs and the mob switch.
                if (!UHC.getInstance().getConfigFile().getBoolean("SCENARIOS.SHEEPS-DROP-COOKED-BEEF-ON-1_7")) return;

                event.getDrops().clear();

                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    event.getDrops().add(new ItemStack(Material.COOKED_BEEF, 3));
                    return;
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    event.getDrops().add(new ItemStack(Material.COOKED_BEEF, 2));
                    return;
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    event.getDrops().add(new ItemStack(Material.COOKED_BEEF));
                    return;
                }
            }
        }

        // The two exp checks are independent, so with Triple Exp and Double Exp both on a mob
        // spawns two orbs, worth 30 and 20. These orbs come on top of the mob's own dropped
        // experience.
        if(plugin.getScenariosManager().getScenario(Scenario.TRIPLE_EXP).isActive()) {
            ExperienceOrb experienceOrb = event.getEntity().getWorld().spawn(event.getEntity().getLocation(), ExperienceOrb.class);
            experienceOrb.setExperience(30);
        }
        if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_EXP).isActive()) {
            ExperienceOrb experienceOrb = event.getEntity().getWorld().spawn(event.getEntity().getLocation(), ExperienceOrb.class);
            experienceOrb.setExperience(20);
        }

        switch (entityType) {
            // Ghasts always drop exactly one gold ingot in place of their normal drops, whatever
            // scenarios are active.
            case GHAST:
                event.getDrops().clear();
                event.getDrops().add(new ItemStack(Material.GOLD_INGOT));
                break;
            // Spider drops are never cleared; the string is added on top of the vanilla drops.
            case SPIDER:
                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    event.getDrops().add(new ItemStack(Material.STRING, 3));
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    event.getDrops().add(new ItemStack(Material.STRING, 2));
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    event.getDrops().add(new ItemStack(Material.STRING));
                }
                break;
            // Cows, pigs, chickens and horses have their drops replaced only when a drop scenario
            // is active. Cut Clean gives cows 2 cooked beef and 1 leather, pigs 2 pork, chickens 2
            // cooked chicken and 2 feathers, and horses 1 leather.
            case COW:
                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.COOKED_BEEF, 3));
                    event.getDrops().add(new ItemStack(Material.LEATHER, 3));
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.COOKED_BEEF, 2));
                    event.getDrops().add(new ItemStack(Material.LEATHER, 2));
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.COOKED_BEEF, 2));
                    event.getDrops().add(new ItemStack(Material.LEATHER));
                }
                break;
            case PIG:
                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.GRILLED_PORK, 3));
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.GRILLED_PORK, 2));
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.GRILLED_PORK, 2));
                }
                break;
            case CHICKEN:
                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.COOKED_CHICKEN, 3));
                    event.getDrops().add(new ItemStack(Material.FEATHER, 3));
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.COOKED_CHICKEN, 2));
                    event.getDrops().add(new ItemStack(Material.FEATHER, 2));
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.COOKED_CHICKEN, 2));
                    event.getDrops().add(new ItemStack(Material.FEATHER, 2));
                }
                break;
            case HORSE:
                if (plugin.getScenariosManager().getScenario(Scenario.TRIPLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.LEATHER, 3));
                } else if(plugin.getScenariosManager().getScenario(Scenario.DOUBLE_DROPS).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.LEATHER, 2));
                } else if(plugin.getScenariosManager().getScenario(Scenario.CUT_CLEAN).isActive()) {
                    event.getDrops().clear();
                    event.getDrops().add(new ItemStack(Material.LEATHER));
                }
                break;
        }
    }

    /**
     * During the GAME state, right-clicking with a bow under Bow Less or a fishing rod under Rod
     * Less is cancelled; left clicks, and clicks in any other state, pass. updateInventory resends
     * the inventory so the client view matches the server after the cancelled use.
     */
    @EventHandler
    public void handleBowAndRodLess(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item == null) return;

        if(plugin.getGameManager().getGameState() != GameState.GAME) {
            return;
        }

        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            if (item.getType().equals(Material.BOW) && plugin.getScenariosManager().getScenario(Scenario.BOW_LESS).isActive()) {
                event.setCancelled(true);
                player.updateInventory();
            }

            if (item.getType().equals(Material.FISHING_ROD) && plugin.getScenariosManager().getScenario(Scenario.ROD_LESS).isActive()) {
                event.setCancelled(true);
                player.updateInventory();
            }
        }
    }

    /**
     * Replaces vanilla leaf decay entirely: the event is always cancelled, the leaf's drops other
     * than saplings are dropped by hand, and the block is set to air. A Lucky Leaves golden apple
     * needs a roll of 0.75 or less out of 100, about a 0.75% chance. An ordinary apple needs a
     * roll within the APPLE_RATE percentage; a rate of 2 gives about a 2% chance.
     */
    @EventHandler
    public void handleLeavesDecay(LeavesDecayEvent event) {
        if (Math.random() * 100 <= 0.75) {
            if (plugin.getScenariosManager().getScenario(Scenario.LUCKY_LEAVES).isActive()) {
                event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(Material.GOLDEN_APPLE));
            }
        }

        event.setCancelled(true);
        event.getBlock().getDrops().stream().filter(is -> is.getType() != Material.SAPLING).forEach(is -> event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), is));
        event.getBlock().setType(Material.AIR);

        if (Math.random() * 100 <= plugin.getConfigManager().getConfig(Config.APPLE_RATE).getAmount()) {
            event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(Material.APPLE));
        }

        // Tree Drops draws one roll in [0, 1). A roll of 0.1 or more gives nothing, a roll between
        // 0.005 and 0.1 gives two feathers (about 9.5%), a roll between 0.001 and 0.005 gives a
        // gold ingot (about 0.4%), and a roll of 0.001 or less gives a diamond (about 0.1%).
        if (plugin.getScenariosManager().getScenario(Scenario.TREE_DROPS).isActive()) {
            double random = Math.random();

            if (random < 0.1 && random > 0.005) {
                event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(Material.FEATHER, 2));
            } else if (random <= 0.005 && random > 0.001) {
                event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(Material.GOLD_INGOT));
            } else if (random <= 0.001) {
                event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(Material.DIAMOND));
            }
        }
    }

    /**
     * Denies crafting based on the result item: enchanting tables under Limited Enchants, any
     * material whose name contains "sword" under Sword Less, and enchanting tables, anvils and
     * golden apples under Bare Bones. The checks are independent, so an enchanting table with both
     * Limited Enchants and Bare Bones active is denied with two messages.
     */
    @EventHandler
    public void handleCraft(CraftItemEvent event) {
        Player player = (Player) event.getWhoClicked();

        if(plugin.getScenariosManager().getScenario(Scenario.LIMITED_ENCHANTS).isActive()) {
            if(event.getCurrentItem().getType() == Material.ENCHANTMENT_TABLE) {
                event.setCancelled(true);
                event.setResult(Event.Result.DENY);
                player.sendMessage(Color.translate("You can't craft that item because &c&lLimitedEnchants &cscenario is active."));
            }
        }

        if(plugin.getScenariosManager().getScenario(Scenario.SWORD_LESS).isActive()) {
            if(event.getCurrentItem().getType().toString().toLowerCase().contains("sword")) {
                event.setCancelled(true);
                event.setResult(Event.Result.DENY);
                player.sendMessage(Color.translate("You can't craft that item because &c&lSwordLess &cscenario is active."));
            }
        }

        if(plugin.getScenariosManager().getScenario(Scenario.BARE_BONES).isActive()) {
            if(event.getCurrentItem().getType() == Material.ENCHANTMENT_TABLE || event.getCurrentItem().getType() == Material.ANVIL || event.getCurrentItem().getType() == Material.GOLDEN_APPLE) {
                event.setCancelled(true);
                event.setResult(Event.Result.DENY);
                player.sendMessage(Color.translate("&cYou can't craft that item because &c&lBareBones &cscenario is active."));
            }
        }
    }

    /**
     * Stops enchanting tables from being broken under Limited Enchants, and both tables and anvils
     * under Bare Bones, then applies the shears rule.
     */
    @EventHandler
    public void handleBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if(!profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        if (plugin.getScenariosManager().getScenario(Scenario.LIMITED_ENCHANTS).isActive()) {
            if (event.getBlock().getType() == Material.ENCHANTMENT_TABLE) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You can't break this!");
            }
        }

        if(plugin.getScenariosManager().getScenario(Scenario.BARE_BONES).isActive()) {
            if(event.getBlock().getType() == Material.ENCHANTMENT_TABLE || event.getBlock().getType() == Material.ANVIL) {
                event.setCancelled(true);
                player.sendMessage(Color.translate("&cYou can't break that block because &c&lBareBones &cscenario is active."));
            }
        }

        // Use shears
        if(plugin.getConfigManager().getConfig(Config.SHEARS).isEnabled()) {
            // This check runs even after a cancel above. It returns unless the block's type name
            // contains "leaves" and the player holds shears; a roll within SHEARS_RATE out of 100
            // then drops an apple.
            if(!block.getType().toString().toLowerCase().contains("leaves") || player.getItemInHand().getType() != Material.SHEARS) {
                return;
            }

            if(Math.random() * 100 <= plugin.getConfigManager().getConfig(Config.SHEARS_RATE).getAmount()) {
                block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(Material.APPLE));
            }
        }
    }

    /**
     * Mirrors the break rules for placement, and also refuses a bed in any nether world unless the
     * NETHER_BED_EXPLOSION config is on.
     */
    @EventHandler
    public void handleBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if(!profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        if (plugin.getScenariosManager().getScenario(Scenario.LIMITED_ENCHANTS).isActive()) {
            if (event.getBlock().getType() == Material.ENCHANTMENT_TABLE) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You can't place this!");
            }
        }

        if(plugin.getScenariosManager().getScenario(Scenario.BARE_BONES).isActive()) {
            if(event.getBlock().getType() == Material.ENCHANTMENT_TABLE || event.getBlock().getType() == Material.ANVIL) {
                event.setCancelled(true);
                player.sendMessage(Color.translate("&cYou can't place that block because &c&lBareBones &cscenario is active."));
            }
        }

        if(event.getBlock().getType().equals(Material.BED)) {
            if(!plugin.getConfigManager().getConfig(Config.NETHER_BED_EXPLOSION).isEnabled()) {
                if(player.getWorld().getEnvironment() == World.Environment.NETHER) {
                    event.setCancelled(true);
                    player.sendMessage(Color.translate("&cYou can't place beds in nether."));
                }
            }
        }
    }

    /**
     * Blood Enchants: during the GAME state, any drop in level, such as paying for an enchantment,
     * deals one damage point. A level gain or no change does nothing.
     */
    @EventHandler
    public void handleBloodEnchants(PlayerLevelChangeEvent event) {
        if(plugin.getGameManager().getGameState() != GameState.GAME) {
            return;
        }

        if (plugin.getScenariosManager().getScenario(Scenario.BLOOD_ENCHANTS).isActive()) {
            if (event.getOldLevel() > event.getNewLevel()) {
                event.getPlayer().damage(1);
            }
        }
    }

    /**
     * No Enchant stops in-game players from opening enchanting and anvil inventories by cancelling
     * the open.
     */
    @EventHandler
    public void handleNoEnchants(InventoryOpenEvent event) {
        Player player = (Player) event.getPlayer();
        Profile profile = plugin.getProfileManager().getProfile(player);

        if(!profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        if(plugin.getScenariosManager().getScenario(Scenario.NO_ENCHANT).isActive()) {
            if(event.getInventory().getType() == InventoryType.ENCHANTING || event.getInventory().getType() == InventoryType.ANVIL) {
                event.setCancelled(true);
                player.sendMessage(Color.translate("&cYou can't open enchantment because &c&lNoEnchants &cscenario is active."));
            }
        }
    }

    /**
     * Checks portal travel in order. Leaving from any world other than the UHC overworld or its
     * nether is cancelled silently. Then the nether must be enabled, Bare Bones must be off and
     * the game timer must be past NETHER_TIME; a null game task skips the timer check. Only after
     * that is a nether-portal destination recomputed and travel to the end blocked.
     */
    @EventHandler
    public void handleWorldSwitch(PlayerPortalEvent event) {
        Player player = event.getPlayer();

        if(!event.getFrom().getWorld().getName().equalsIgnoreCase(plugin.getWorldsManager().getUHCWorldName()) && !event.getFrom().getWorld().getName().equalsIgnoreCase(plugin.getWorldsManager().getUHCNetherWorldName())) {
            event.setCancelled(true);
            return;
        }

        if (!plugin.getConfigManager().getConfig(Config.NETHER).isEnabled()) {
            event.setCancelled(true);
            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can't enter nether while it's disabled."));
            return;
        }

        if(plugin.getScenariosManager().getScenario(Scenario.BARE_BONES).isActive()) {
            event.setCancelled(true);
            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can't enter nether while &c&lBareBones &cscenario is active."));
            return;
        }

        GameTask gameTask = plugin.getGameManager().getGameTask();
        if(gameTask != null) {
            // Entry needs the game task's seconds to be greater than NETHER_TIME; at exactly
            // NETHER_TIME the player is still refused.
            if(gameTask.getSeconds() <= plugin.getConfigManager().getConfig(Config.NETHER_TIME).getAmount()) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can't enter nether yet. You need to wait for " + plugin.getConfigManager().getConfig(Config.NETHER_TIME).getAmount() + " second(s)."));
                return;
            }
        }

        // Portal destinations use the 8:1 ratio between the UHC overworld and its nether and keep
        // the height. Leaving the overworld at x 800, z -400 targets x 100, z -50 in the nether,
        // and going back multiplies by 8. The travel agent finds or builds a portal near that
        // point, and that portal becomes the new destination.
        if(event.getCause() == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) {
            if(event.getFrom().getWorld().getName().equalsIgnoreCase(plugin.getWorldsManager().getUHCWorldName())) {
                double x = (player.getLocation().getX() / 8);
                double y = (player.getLocation().getY());
                double z = (player.getLocation().getZ() / 8);
                Location to = new Location(plugin.getWorldsManager().getUHCNetherWorld(), x, y, z);

                event.setTo(event.getPortalTravelAgent().findOrCreate(to));
            } else if(event.getFrom().getWorld().getName().equalsIgnoreCase(plugin.getWorldsManager().getUHCNetherWorldName())) {
                double x = player.getLocation().getX() * 8;
                double y = player.getLocation().getY();
                double z = player.getLocation().getZ() * 8;
                Location to = new Location(plugin.getWorldsManager().getUHCWorld(), x, y, z);

                event.setTo(event.getPortalTravelAgent().findOrCreate(to));
            }
        }

        // The destination is either the recomputed portal above or the event's own; any
        // destination in the end is always refused.
        Location to = event.getTo();
        World worldTo = to.getWorld();

        if(worldTo.getEnvironment() == World.Environment.THE_END) {
            event.setCancelled(true);
            return;
        }

        // The nether-enabled and Bare Bones checks are applied again, this time to the final
        // destination world.
        if(worldTo.getEnvironment() == World.Environment.NETHER) {
            if (!plugin.getConfigManager().getConfig(Config.NETHER).isEnabled()) {
                event.setCancelled(true); // Nether is not yet enabled.
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can't enter nether while it's disabled."));
            }

            if(plugin.getScenariosManager().getScenario(Scenario.BARE_BONES).isActive()) {
                event.setCancelled(true);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cYou can't enter nether while &c&lBareBones &cscenario is active."));
            }
        }

        // Nether entry is also refused once the border size is 500 or less: a 500 border refuses
        // and a 501 border allows.
        if(worldTo.getEnvironment() == World.Environment.NETHER && plugin.getBorderManager().getBorder().getSize() <= 500) {
            event.setCancelled(true);
            player.sendMessage(Color.translate("&cYou can't enter nether while BedrockWalls is under 500."));
        }
    }

    /**
     * Flower Power: when an in-game player breaks a block on the game manager's breakable list,
     * the block is set to air and a random stack of 1 to 64 of a random material drops at the
     * block's centre. If the random material is null, AIR or on the banned list, an anvil stack
     * drops instead.
     */
    @EventHandler
    public void handleFlowerPower(BlockBreakEvent event) {
        Player player = event.getPlayer();

        // Checked by hand because this handler does not set ignoreCancelled; a break that another
        // handler has already cancelled gets no flower drop.
        if(event.isCancelled()) {
            return;
        }

        Profile profile = plugin.getProfileManager().getProfile(player);
        if(profile == null) {
            return;
        }

        if(!profile.getPlayerState().equals(PlayerState.GAME)) {
            return;
        }

        if(!plugin.getScenariosManager().getScenario(Scenario.FLOWER_POWER).isActive()) {
            return;
        }

        if(!plugin.getGameManager().getFlowerPowerBreakableBlocks().contains(event.getBlock().getType())) {
            return;
        }

        event.getBlock().setType(Material.AIR);
        Location loc = event.getBlock().getLocation();
        Location clone = new Location(loc.getWorld(), loc.getBlockX() + 0.5, loc.getBlockY() + 0.5, loc.getBlockZ() + 0.5);
        Material toDrop = getRandomMaterial();

        if(toDrop == null || toDrop == Material.AIR || isBanned(toDrop)) {
            toDrop = Material.ANVIL;
        }

        event.getBlock().getWorld().dropItemNaturally(clone, new ItemStack(toDrop, new Random().nextInt(64) + 1));
    }

    /**
     * True when the type appears in the game manager's banned list; the list is scanned from the
     * start on each call.
     */
    private boolean isBanned(Material type) {
        Material banned = plugin.getGameManager().getFlowerPowerBannedBlocks().stream().filter(material -> material.equals(type)).findFirst().orElse(null);
        return banned != null ? true : false;
    }

    /**
     * Picks uniformly from every Material constant, blocks and items alike, so each material has a
     * chance of 1 in Material.values().length.
     */
    private Material getRandomMaterial() {
        int index = new Random().nextInt(Material.values().length);
        return Material.values()[index];
    }

    /**
     * With MOBS_ATTACK off, every target event is cancelled, for any entity and any reason, so the
     * target change is refused.
     */
    @EventHandler
    public void handleEntityTarget(EntityTargetEvent event) {
        if (!plugin.getConfigManager().getConfig(Config.MOBS_ATTACK).isEnabled()) {
            event.setCancelled(true);
        }
    }
}
