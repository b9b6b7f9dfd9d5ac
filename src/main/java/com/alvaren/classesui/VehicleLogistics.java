/*
 * Drives vehicle entities from the SBW mod through reflection by method name. call finds and
 * caches each public method per entity class, and the helpers build on it to set health, energy,
 * engine flags, inputs and cargo. create makes a vehicle by type id only where clear finds loaded,
 * floored, open ground, then sets it up as damaged or ready to drive and returns it without adding
 * it to the level.
 */
package com.alvaren.classesui;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public final class VehicleLogistics {
	/**
	 * Method cache keyed by entity class name and method name.
	 */
	private static final Map<String, Method> METHODS = new HashMap<>();

	static Object call(Entity vehicle, String name, Class<?>[] types, Object... args) {
		String key = vehicle.getClass().getName() + '#' + name;
		try {
			Method method = METHODS.get(key);
			if (method == null) {
				// getMethod finds public methods only, inherited ones included; any lookup or
				// invocation failure is rethrown as IllegalStateException naming the method.
				method = vehicle.getClass().getMethod(name, types);
				METHODS.put(key, method);
			}
			return method.invoke(vehicle, args);
		} catch (Exception e) {
			throw new IllegalStateException("SBW adapter " + name, e);
		}
	}

	static Object get(Entity vehicle, String name) {
		return call(vehicle, name, new Class<?>[0]);
	}

	static void flag(Entity vehicle, String name, boolean enabled) {
		call(vehicle, name, new Class<?>[] { boolean.class }, enabled);
	}

	static void health(Entity vehicle, float fraction) {
		// Health is a fraction of getMaxHealth, e.g. 0.35 of 40 gives 14.
		call(vehicle, "setHealth", new Class<?>[] { float.class },
				((Number) get(vehicle, "getMaxHealth")).floatValue() * fraction);
	}

	static void energy(Entity vehicle, double fraction) {
		// Energy is truncated to int: 0.6 of 1000 gives 600, and fraction 0 empties it.
		call(vehicle, "setEnergy", new Class<?>[] { int.class },
				(int) (((Number) get(vehicle, "getMaxEnergy")).intValue() * fraction));
	}

	static Entity create(ServerLevel level, BlockPos pos, String id, float yaw, boolean damaged) {
		// An unknown id or a type that cannot be created yields null, as do the blocked placements
		// below.
		Optional<EntityType<?>> type = BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(id));
		if (type.isEmpty()) {
			return null;
		}
		Entity entity = type.get().m_20615_(level);
		if (entity == null) {
			return null;
		}
		// Centred on the block and slightly raised.
		entity.m_7678_(pos.m_123341_() + .5D, pos.m_123342_() + .05D, pos.m_123343_() + .5D, yaw, 0F);
		// The surrounding area is checked first, then the entity's own box is tested for
		// collisions at its new position.
		if (!clear(level, pos, 4, 6) || !level.m_45756_(entity, entity.m_20191_())) {
			return null;
		}
		health(entity, damaged ? .35F : 1F);
		energy(entity, damaged ? 0 : .6);
		// Only an undamaged vehicle gets its engine flags set; a damaged one starts at 35% health
		// with no energy.
		if (!damaged) {
			flag(entity, "setEngineStart", true);
			flag(entity, "setEngineStartOver", true);
		}
		return entity;
	}

	static boolean clear(ServerLevel level, BlockPos center, int halfX, int halfZ) {
		// Every column from -halfX to halfX and -halfZ to halfZ must be in a ticking area, have a
		// floor per RegionalPlacement.floor, and have air three blocks up; e.g. 4 and 6 test 9 ×
		// 13 = 117 positions.
		for (int x = -halfX; x <= halfX; x++) {
			for (int z = -halfZ; z <= halfZ; z++) {
				BlockPos pos = center.m_7918_(x, 0, z);
				if (!RegionalPlacement.ticking(level, pos.m_123341_(), pos.m_123343_())
						|| !RegionalPlacement.floor(level, pos)
						|| !level.m_8055_(pos.m_6630_(3)).m_60795_()) {
					return false;
				}
			}
		}
		// Finally, no entity may overlap the unit box at the centre grown by halfX+1, 3 and
		// halfZ+1.
		return level.m_45933_(null, new AABB(center).m_82377_(halfX + 1, 3.0, halfZ + 1)).isEmpty();
	}

	static boolean cargo(Entity vehicle, List<ItemStack> stacks) {
		int slots = ((Number) get(vehicle, "getContainerSize")).intValue();
		// Fails before writing anything when the container has fewer slots than stacks; otherwise
		// fills slots 0 to n−1 with copies, leaving later slots as they were.
		if (slots < stacks.size()) {
			return false;
		}
		for (int i = 0; i < stacks.size(); i++) {
			call(vehicle, "setItem", new Class<?>[] { int.class, ItemStack.class }, i, stacks.get(i).m_41777_());
		}
		return true;
	}

	static void stop(Entity vehicle) {
		// Releases all five movement inputs.
		for (String name : List.of("setForwardInputDown", "setBackInputDown", "setLeftInputDown",
				"setRightInputDown", "setSprintInputDown")) {
			flag(vehicle, name, false);
		}
	}

	static void forward(Entity vehicle) {
		// Starts the engine and holds forward without sprint.
		flag(vehicle, "setEngineStart", true);
		flag(vehicle, "setForwardInputDown", true);
		flag(vehicle, "setSprintInputDown", false);
	}
}
