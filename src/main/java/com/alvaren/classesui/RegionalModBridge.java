/*
 * Bridges to an optional airdrop mod and an optional weather mod entirely through reflection, so
 * neither mod's classes are imported here. On server start, configure switches off the airdrop
 * mod's own drop spawning, caps active drops at two, and disables tornadoes, cyclones and block
 * grabbing in the weather mod. After that, airdropReady and airdrop let callers start drops of
 * alvaren-namespaced kinds. The weather overload keeps one tagged storm in step with a
 * RegionalHistory.Event. The class holds no state; each call looks up the mods' managers afresh.
 */
package com.alvaren.classesui;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class RegionalModBridge {
    /**
     * A class that is absent from the runtime raises ClassNotFoundException, which is a
     * ReflectiveOperationException, so callers handle a missing mod through the same path as any
     * other reflective failure.
     */
    static Class<?> type(String name) throws ReflectiveOperationException {
        return Class.forName(name);
    }

    /**
     * getMethod only finds public methods and needs the declared parameter types exactly, so
     * callers pass the declaring types rather than the runtime types of the arguments.
     */
    static Object call(Object target, String name, Class<?>[] types, Object... args)
            throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(name, types);
        return method.invoke(target, args);
    }

    /**
     * Only public fields are reachable; primitive values arrive boxed, for example 3 as an
     * Integer, and Field.set unboxes them for an int field.
     */
    static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        target.getClass().getField(field).set(target, value);
    }

    /**
     * The static get(MinecraftServer) returns the per-server drop manager that airdropReady and
     * airdrop then query.
     */
    static Object drops(MinecraftServer server) throws ReflectiveOperationException {
        Class<?> owner = type("com.prtsnote.airdrop.server.AirdropEvents");
        return owner.getMethod("get", MinecraftServer.class).invoke(null, server);
    }

    /**
     * True only while fewer than two drops exist, which matches the MAX_ACTIVE_EVENTS value of 2
     * written in configure; any reflective failure, including a missing mod, yields false.
     */
    static boolean airdropReady(MinecraftServer server) {
        try {
            return ((Collection<?>) call(drops(server), "all", new Class<?>[0])).size() < 2;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Returns null when no drop type is registered under the alvaren namespace for this kind;
     * reflective errors are thrown to the caller.
     */
    static UUID airdrop(ServerLevel level, BlockPos surface, String kind)
            throws ReflectiveOperationException {
        // The profile is looked up under alvaren:<kind>, so kind "medical" reads the entry
        // alvaren:medical.
        Map<?, ?> all = (Map<?, ?>) type("com.prtsnote.airdrop.data.AirdropTypes").getMethod("all").invoke(null);
        Object profile = all.get(new ResourceLocation("alvaren", kind));
        if (profile == null) {
            return null;
        }
        // The UUID returned by begin is handed straight back to the caller.
        return (UUID) call(drops(level.m_7654_()), "begin",
                new Class<?>[]{ServerLevel.class, BlockPos.class, type("com.prtsnote.airdrop.data.AirdropTypes$Type")},
                level, surface, profile);
    }

    /**
     * The manager is keyed by the level's m_46472_ key and may be null, which the overload below
     * treats as not ready.
     */
    static Object weather(ServerLevel level) throws ReflectiveOperationException {
        return type("weather2.ServerTickHandler").getMethod("getWeatherManagerFor", ResourceKey.class)
                .invoke(null, level.m_46472_());
    }

    /**
     * The storm for an event is killed once its ScenarioUntil has passed. If no storm exists, the
     * event has not ended and active is true, one is created. In every other case, such as an
     * existing storm before the end, nothing changes.
     */
    static void weather(ServerLevel level, RegionalHistory.Event event, boolean active)
            throws ReflectiveOperationException {
        Object manager = weather(level);
        if (manager == null) {
            throw new IllegalStateException("Weather manager not ready");
        }
        // Storms created for an event are tagged so they can be found again later
        String tag = "iwh:" + event.id;
        Object storm = null;
        for (Object candidate : (List<?>) call(manager, "getStormObjects", new Class<?>[0])) {
            if (type("weather2.weathersystem.storm.StormObject").isInstance(candidate)
                    && tag.equals(candidate.getClass().getField("spawnerUUID").get(candidate))) {
                storm = candidate;
                break;
            }
        }
        // ScenarioUntil is compared against m_46467_; a value equal to it already counts as ended.
        boolean ended = event.extra.m_128454_("ScenarioUntil") <= level.m_46467_();
        if (storm != null && ended) {
            set(storm, "isDead", true);
            return;
        }
        if (storm == null && !ended && active) {
            // The storm is built with the manager and set up with a null entity before its fields
            // are written.
            storm = type("weather2.weathersystem.storm.StormObject")
                    .getConstructor(type("weather2.weathersystem.WeatherManager")).newInstance(manager);
            call(storm, "setupStorm", new Class<?>[]{Entity.class}, new Object[]{null});
            set(storm, "spawnerUUID", tag);
            set(storm, "weatherMachineControlled", true);
            set(storm, "alwaysProgresses", false);
            set(storm, "levelCurIntensityStage", event.extra.m_128461_("Scenario").equals("hail") ? 3 : 1);
            set(storm, "levelStormIntensityMax", event.extra.m_128461_("Scenario").equals("hail") ? 3 : 1);
            set(storm, "maxIntensityStage", 3);
            set(storm, "size", 64);
            set(storm, "maxSize", 64);
            set(storm, "isGrowing", false);
            // layers is read as a static field, and its first entry supplies the storm's Y,
            // centred on the event's block.
            List<?> layers = (List<?>) storm.getClass().getField("layers").get(null);
            call(storm, "initPositions", new Class<?>[]{Vec3.class},
                    new Vec3(event.center.m_123341_() + 0.5, ((Number) layers.get(0)).doubleValue(),
                            event.center.m_123343_() + 0.5));
            Class<?> base = type("weather2.weathersystem.storm.WeatherObject");
            // Both methods are declared with a WeatherObject parameter, so that class must be
            // given to getMethod instead of the storm's runtime class.
            call(manager, "addStormObject", new Class<?>[]{base}, storm);
            call(manager, "syncStormNew", new Class<?>[]{base}, storm);
        }
    }

    /**
     * Each mod is configured only if it is loaded. Any reflective mismatch is rethrown as
     * IllegalStateException instead of being ignored.
     */
    @SubscribeEvent
    public static void configure(ServerStartedEvent event) {
        try {
            if (ModList.get().isLoaded("airdrop_supply_drops")) {
                Class<?> ac = type("com.prtsnote.airdrop.config.AirdropConfig");
                ((ForgeConfigSpec.BooleanValue) ac.getField("ENABLED").get(null)).set(false);
                ((ForgeConfigSpec.IntValue) ac.getField("MAX_ACTIVE_EVENTS").get(null)).set(2);
            }
            if (ModList.get().isLoaded("weather2")) {
                Class<?> weather = type("weather2.config.ConfigTornado");
                weather.getField("Storm_NoTornadosOrCyclones").setBoolean(null, true);
                weather.getField("Storm_Tornado_grabBlocks").setBoolean(null, false);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Pinned regional mod API changed; refusing unsafe configuration", ex);
        }
    }
}
