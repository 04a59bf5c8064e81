// Stand-in for GeckoLib's PlayState: whether a controller keeps playing after its handler ran.
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }
