/*
 * Stand-in for the map library (an outside map renderer no package registry serves). The map's
 * context and its plugins, by the key a marker names them with.
 */
package unnamed;

import java.util.Map;

public class MapOptions {

    private final MapContext context;
    private final Map<String, MapPlugin> plugins;

    public MapOptions(MapContext context, Map<String, MapPlugin> plugins) {
        this.context = context;
        this.plugins = plugins;
    }

    public MapContext getContext() {
        return context;
    }

    /**
     * @return the plugin registered under key, or null
     */
    public MapPlugin getPlugin(String key) {
        return plugins.get(key);
    }
}
