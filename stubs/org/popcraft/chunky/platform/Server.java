// Stand-in for Chunky's Server (another mod; not served by any registry): the game's worlds by name.
package org.popcraft.chunky.platform;

import java.util.Optional;

public class Server {
    /**
     * Every name gives a world; Chunky's server gives empty for unknown names.
     */
    public Optional<World> getWorld(String name) { return Optional.of(new World(name)); }
}
