// Stand-in for Forge's EventPriority (Forge is the host; not served by any registry): listeners run in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
