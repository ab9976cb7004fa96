package com.alberio;

import com.alberio.config.SkyBlockConfig;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the SkyBlock mod. The event handlers register themselves through
 * {@code @EventBusSubscriber}; the constructor only reads (or writes) the config file.
 */
@Mod("skyblock")
public class SkyBlockMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("SkyBlock");

    public SkyBlockMod() {
        SkyBlockConfig.load(FMLPaths.CONFIGDIR.get());
    }
}
