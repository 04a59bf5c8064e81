// Stand-in for Minecraft's PreparableReloadListener: something that loads data when the server (re)loads its data packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /**
     * Synchronous here; the game's reload is asynchronous.
     */
    void onReload(ResourceManager manager);
}
