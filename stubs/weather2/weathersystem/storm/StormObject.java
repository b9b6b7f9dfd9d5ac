// Stand-in for Weather2's StormObject (another mod; not served by any registry): a storm's public state.
package weather2.weathersystem.storm;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import weather2.weathersystem.WeatherManager;

/**
 * Keeps a storm's state in plain public fields; in this stub setupStorm does nothing, and
 * initPositions only stores the position.
 */
public class StormObject extends WeatherObject {
    public static List<Integer> layers = List.of(200, 500);
    public final WeatherManager manager;
    public String spawnerUUID;
    public boolean weatherMachineControlled, alwaysProgresses = true, isGrowing = true;
    public int levelCurIntensityStage, levelStormIntensityMax, maxIntensityStage, size, maxSize;
    public Vec3 pos;

    public StormObject(WeatherManager manager) { this.manager = manager; }

    public void setupStorm(Entity spawner) {}
    public void initPositions(Vec3 pos) { this.pos = pos; }
}
