// Stand-in for Mojang Brigadier's CommandSyntaxException: a checked error carrying a readable message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
