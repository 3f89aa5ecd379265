/*
 * Reflection helpers for reaching server internals: the version token read from the running
 * server's package name selects the versioned internal class package, getHandle calls a
 * no-argument getHandle method on a wrapper object, and setFinalStatic overwrites a static field
 * through the JDK's internal Unsafe instance, with every step done reflectively.
 */
package net.obverel.plugin.reflection;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;

public class Reflection {

    /**
     * Takes the text after the last dot of the server class's package name, so a package ending in
     * ".v1_8_R3" gives "v1_8_R3".
     */
    public static String getVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Returns null instead of throwing when no such class exists for the running version, so
     * callers must check the result.
     */
    public static Class<?> getNMSClass(String name) {
        try {
            return Class.forName("net.minecraft.server." + getVersion() + "." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object getHandle(Object object) throws Exception {
        return object.getClass().getMethod("getHandle").invoke(object);
    }

    /**
     * Writes straight to the field's static storage by base and offset, so the final modifier and
     * the access checks that Field.set applies are bypassed; putObjectVolatile stores an object
     * reference, so the field must hold a reference type, and any failing reflective step
     * propagates as an exception.
     */
    public static void setFinalStatic(Field field, Object value) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
        long offset = (long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
        unsafeClass.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, base, offset, value);
    }
}
