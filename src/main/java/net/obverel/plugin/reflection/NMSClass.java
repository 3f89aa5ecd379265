/*
 * Holds server classes looked up by name once, when this class is first initialised.
 */
package net.obverel.plugin.reflection;

public class NMSClass {

    public static final Class<?> Entity = Reflection.getNMSClass("Entity");
    public static final Class<?> NBTTagCompound = Reflection.getNMSClass("NBTTagCompound");
}
