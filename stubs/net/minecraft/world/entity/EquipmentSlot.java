// Stand-in for Minecraft's EquipmentSlot (the host; not served by any registry).
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
