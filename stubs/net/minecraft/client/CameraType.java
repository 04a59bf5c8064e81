// Stand-in for Minecraft's CameraType: first person, or third person from behind or in front.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT
}
