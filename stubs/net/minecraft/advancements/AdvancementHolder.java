// Stand-in for Minecraft's AdvancementHolder: a loaded advancement with its id.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, String title, boolean announceToChat, List<String> criteria) {
}
