package net.obverel.plugin.utilties.uhc.serilization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventorySerilization {

    public static String serializeInventory(ItemStack[] items) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BukkitObjectOutputStream output = new BukkitObjectOutputStream(bytes);
            output.writeInt(items.length);
            for (ItemStack item : items) {
                output.writeObject(item);
            }
            output.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to serialize items.", e);
        }
    }

    public static ItemStack[] deserializeInventory(String data) {
        if (data == null || data.trim().isEmpty()) return new ItemStack[0];
        try (BukkitObjectInputStream input = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.trim())))) {
            ItemStack[] items = new ItemStack[input.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) input.readObject();
            }
            return items;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Unable to deserialize items.", e);
        }
    }
}
