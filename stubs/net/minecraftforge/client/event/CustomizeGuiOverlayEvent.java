// Stand-in for Forge's CustomizeGuiOverlayEvent (Forge is the host; not served by any registry): only boss bars.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class CustomizeGuiOverlayEvent extends Event {
    /**
     * Not cancelable here, unlike Forge's.
     */
    public static class BossEventProgress extends CustomizeGuiOverlayEvent {
        private final int y;
        private int increment;

        public BossEventProgress(int y, int increment) { this.y = y; this.increment = increment; }

        public int getY() { return y; }
        public int getIncrement() { return increment; }
        public void setIncrement(int value) { increment = value; }
    }
}
