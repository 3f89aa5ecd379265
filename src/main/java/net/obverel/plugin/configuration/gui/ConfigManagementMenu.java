/*
 * Builds the menu that manages four saved configuration slots, all held in the static configSavers
 * array. Each slot takes one column of buttons. An empty (invalid) slot shows only a Create button
 * over placeholders. A valid slot shows its name and then load-on-enable, load, rename and delete
 * buttons. Every button keeps its slot index and reads configSavers[index] each time it is drawn
 * or clicked. Because update-after-click is on, the menu is redrawn after clicks to match the
 * changed state.
 */
package net.obverel.plugin.configuration.gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import net.obverel.plugin.UHC;
import net.obverel.plugin.configuration.management.ConfigEditing;
import net.obverel.plugin.configuration.management.ConfigSaver;
import net.obverel.plugin.player.Profile;
import net.obverel.plugin.utilties.chat.translate.Color;
import net.obverel.plugin.utilties.general.DateUtils;
import net.obverel.plugin.utilties.uhc.items.ItemBuilder;
import net.obverel.plugin.utilties.uhc.pagination.buttons.Button;
import net.obverel.plugin.utilties.uhc.pagination.menus.Menu;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ConfigManagementMenu extends Menu {

    private UHC plugin = UHC.getInstance();
    /**
     * A grey glass pane, used in the rows under a slot that has no saved config.
     */
    private static final Button PLACEHOLDER = Button.placeholder(Material.STAINED_GLASS_PANE, (byte) 7, " ");
    /**
     * One saver for each slot, created with orders 1 to 4. The array is static, so every open menu
     * shares these same four objects.
     */
    public static ConfigSaver[] configSavers = { new ConfigSaver(1), new ConfigSaver(2), new ConfigSaver(3), new ConfigSaver(4)};

    public ConfigManagementMenu() {
        setPlaceholder(true);
        setUpdateAfterClick(true);
    }

    @Override
    public String getTitle(Player player) {
        return Color.translate("&eConfig Management");
    }

    @Override
    public Map<Integer, Button> getButtons(Player player) {
        Map<Integer, Button> buttons = new HashMap<>();

        if (configSavers == null) { return buttons; }

        // Starting at -1 and adding 2 each pass puts the columns at 1, 3, 5 and 7. Each lower row
        // adds 9. For example, i = 2 gives startPos 5 and buttons at slots 5, 14, 23, 32 and 41.
        int startPos = -1;

        for (int i = 0; i < 4; i++) {
            ConfigSaver configSaver = configSavers[i];
            startPos += 2;

            // The top row tells empty slots from filled ones: Create for an invalid saver, its
            // name for a valid one.
            buttons.put(startPos, !configSaver.isValid() ? new CreateConfigButton(i) : new ConfigDisplayButton(i));
            // The four action rows exist only for a valid saver; otherwise they show the
            // placeholder pane.
            buttons.put(startPos + 9, configSaver.isValid() ? new loadOnEnableConfigButton(i) : PLACEHOLDER);
            buttons.put(startPos + 18, configSaver.isValid() ? new LoadConfigButton(i) : PLACEHOLDER);
            buttons.put(startPos + 27, configSaver.isValid() ? new RenameConfigButton(i) : PLACEHOLDER);
            buttons.put(startPos + 36, !configSaver.isValid() ? PLACEHOLDER : new DeleteConfigButton(i));
        }

        return buttons;
    }

    @Override
    public void onClose(Player player) {}

    @Override
    public void onOpen(Player player) { }

    @AllArgsConstructor
    private class DeleteConfigButton extends Button {

        private int index;

        @Override
        public ItemStack getButtonItem(Player player) {
            return new ItemBuilder(Material.STAINED_CLAY)
                    .setName("&4&lDelete")
                    .setDurability(14)
                    .setLore(Arrays.asList(
                            "&7&m--------------------------",
                            "&cClick to delete this config.",
                            "&cYou will &c&lLOSE &call data",
                            "&cof this configuration.",
                            "&7&m--------------------------"
                    ))
                    .toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarSlot) {
            // Deletes the saver for this slot. Once it is no longer valid, the next redraw shows
            // the Create layout for that column.
            ConfigSaver configSaver = configSavers[index];

            configSaver.delete();

            playSuccess(player);

            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eSuccessfully deleted configuration."));
        }
    }

    @AllArgsConstructor
    private class CreateConfigButton extends Button  {

        private int index;

        @Override
        public ItemStack getButtonItem(Player player) {
            return new ItemBuilder(Material.BED)
                    .setName("&6&lCreate")
                    .toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarSlot) {
            // savedBy and savedOn are set before save(player), so the saved data records who
            // created the config and when.
            ConfigSaver configSaver = configSavers[index];
            configSaver.setSavedBy(player.getName());
            configSaver.setSavedOn(DateUtils.getCurrentDate());

            configSavers[index] = configSaver;
            // Saving first and then loading makes the new config the active one straight away.
            configSaver.save(player);
            configSaver.load();

            playSuccess(player);

            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eSuccessfully saved configurations. &f(Scenarios, configs and game type)&e."));
        }
    }

    @AllArgsConstructor
    private class RenameConfigButton extends Button {

        private int index;

        @Override
        public ItemStack getButtonItem(Player player) {
            Profile profile = plugin.getProfileManager().getProfile(player);

            // With no profile for the player, a null item is returned instead of the rename
            // button.
            if (profile == null) return null;

            return new ItemBuilder(Material.NAME_TAG)
                    .setName("&6&lRename")
                    .setLore(Arrays.asList(
                            "&7&m--------------------------",
                            "&eClick to rename this config.",
                             "&7&m--------------------------"
                    ))
                    .toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarSlot) {
            Profile profile = plugin.getProfileManager().getProfile(player);
            // Records on the profile which slot is being renamed. It then turns off the
            // update-after-click set in the constructor before closing the inventory and asking
            // for the new name in chat.
            profile.setConfigEditing(new ConfigEditing(index));
            setUpdateAfterClick(false);

            player.closeInventory();

            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() +"&aEnter new name for your kit or type &e'cancel' &ato cancel procedure."));
        }
    }

    @AllArgsConstructor
    private class loadOnEnableConfigButton extends Button  {

        private int index;

        @Override
        public ItemStack getButtonItem(Player player) {
            return new ItemBuilder(Material.GOLDEN_CARROT)
                    .setName("&6&lLoad on enable")
                    .setLore(Arrays.asList(
                            "&7&m--------------------------",
                            "",
                            "&eCurrently&7: &f" + (configSavers[index].isLoadOnEnable() ? "Enabled" : "Disabled"),
                            "",
                            configSavers[index].isLoadOnEnable() ? "&aThis will be loaded on startup" : "&cThis won't be loaded on startup",
                            "&7&m--------------------------"
                    ))
                    .toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarSlot) {
            // Keeps at most one saver marked load-on-enable. Turning the flag on is refused while
            // any saver already has it, but turning it off is always allowed. For example, with
            // slot 1 enabled, clicking slot 3 fails, while clicking slot 1 clears it.
            if (!configSavers[index].isLoadOnEnable() && Arrays.stream(configSavers).filter(ConfigSaver::isLoadOnEnable).collect(Collectors.toList()).size() > 0) {
                playFail(player);
                player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&cOnly one config can be set to enable on startup. Please disable another one."));
                return;
            }

            playSuccess(player);

            // The in-memory flag is flipped first, and that new value is then written under
            // CONFIG.<order>.LOAD-ON-ENABLE and saved to the saver's file.
            configSavers[index].setLoadOnEnable(!configSavers[index].isLoadOnEnable());

            configSavers[index].getFile().getConfiguration().set("CONFIG." + configSavers[index].getOrder() + ".LOAD-ON-ENABLE", configSavers[index].isLoadOnEnable());
            configSavers[index].getFile().save();
        }
    }

    @AllArgsConstructor
    private class LoadConfigButton extends Button  {

        private int index;

        @Override
        public ItemStack getButtonItem(Player player) {
            return new ItemBuilder(Material.CHEST)
                    .setName("&6&lLoad")
                    .setLore(Arrays.asList(
                            "&7&m--------------------------",
                            "&eCreated on&7: &f" + configSavers[index].getSavedOn() + "&e.",
                            "&eCreated by&7: &f" + configSavers[index].getSavedBy(),
                            "",
                            "&aClick to activate this config",
                            "&7&m--------------------------"
                            ))
                    .toItemStack();
        }

        @Override
        public void clicked(Player player, int slot, ClickType clickType, int hotbarSlot) {
            // The inventory is closed before the load runs.
            player.closeInventory();

            ConfigSaver configSaver = configSavers[index];
            configSaver.load();

            playSuccess(player);

            player.sendMessage(Color.translate(plugin.getGameManager().getGamePrefix() + "&eSuccessfully loaded configurations. &f(Scenarios, configs and game type)&e."));
        }
    }

    @AllArgsConstructor
    private class ConfigDisplayButton extends Button {

        private int index;

        @Override
        public ItemStack getButtonItem(Player player) {
            return new ItemBuilder(Material.BOOK)
                    .setName("&e&l" + configSavers[index].getName())
                    .toItemStack();
        }
    }
}
