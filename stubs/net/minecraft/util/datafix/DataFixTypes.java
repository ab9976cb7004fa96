// Stand-in for Minecraft's DataFixTypes: the kind of saved file a data fixer upgrades (unused here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
