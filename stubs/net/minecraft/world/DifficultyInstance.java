// Stand-in for Minecraft's DifficultyInstance (the host; not served by any registry): the difficulty at a place.
package net.minecraft.world;

public record DifficultyInstance(Difficulty difficulty) {
    public Difficulty getDifficulty() { return difficulty; }
}
