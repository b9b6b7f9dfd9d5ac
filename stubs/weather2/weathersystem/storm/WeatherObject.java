// Stand-in for Weather2's WeatherObject (another mod; not served by any registry).
package weather2.weathersystem.storm;

public class WeatherObject {
    public boolean isDead;
}
