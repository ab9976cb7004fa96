// Stand-in for Minecraft's StructureSet: an opaque structure set registry value.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
}
