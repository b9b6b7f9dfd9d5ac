// Stand-in for Chunky's Chunky (another mod; not served by any registry): its API, server and task loader over one set of
// stored tasks, one per world; nothing is generated.
package org.popcraft.chunky;

import java.util.HashMap;
import java.util.Map;
import org.popcraft.chunky.api.ChunkyAPI;
import org.popcraft.chunky.platform.Server;
import org.popcraft.chunky.util.TaskLoader;

public class Chunky {
    /** The stored tasks by world name. */
    public final Map<String, GenerationTask> tasks = new HashMap<>();
    private final ChunkyAPI api = new ChunkyAPI(this);
    private final Server server = new Server();
    private final TaskLoader loader = new TaskLoader(this);

    public ChunkyAPI getApi() { return api; }
    public Server getServer() { return server; }
    public TaskLoader getTaskLoader() { return loader; }
}
