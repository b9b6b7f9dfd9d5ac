// Stand-in for Weather2's WeatherManager (another mod; not served by any registry): the storms of one dimension.
package weather2.weathersystem;

import java.util.ArrayList;
import java.util.List;
import weather2.weathersystem.storm.WeatherObject;

public class WeatherManager {
    private final List<WeatherObject> storms = new ArrayList<>();
    /** Storms the clients were told about. */
    public final List<WeatherObject> synced = new ArrayList<>();

    public List<WeatherObject> getStormObjects() { return storms; }
    public void addStormObject(WeatherObject storm) { storms.add(storm); }
    public void syncStormNew(WeatherObject storm) { synced.add(storm); }
}
