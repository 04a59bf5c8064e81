// Stand-in for Minecraft's Options: the client settings the mod reads (movement keys, camera type).
package net.minecraft.client;

public class Options {
    // Key codes are GLFW's.
    /** keyUp */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87);
    /** keyLeft */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65);
    /** keyDown */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83);
    /** keyRight */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68);
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32);
    /** keyShift */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340);
    /** keySprint */
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }
}
