/*
 * Runtime-visible method annotation marking a command handler and carrying the checks the command
 * framework applies before calling it. By default a command is player-only, needs no permission
 * and accepts any player state.
 */
package net.obverel.plugin.utilties.uhc.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.obverel.plugin.states.PlayerState;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {

    String name();

    String[] aliases() default {};

    /**
     * Empty means no permission check.
     */
    String permission() default "";

    boolean inGameOnly() default true;

    boolean developerOnly() default false;

    boolean isValidProfileRequired() default false;

    /**
     * Lets a host run the command without holding the permission.
     */
    boolean allowHost() default false;

    PlayerState getRequiredState() default PlayerState.ALL;
}
