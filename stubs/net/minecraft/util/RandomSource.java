// Stand-in for Minecraft's RandomSource: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        // Backed by java.util.Random here, while Minecraft's create returns its own
        // LegacyRandomSource from a generated seed.
        Random random = new Random();
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public boolean m_188499_() {
                return random.nextBoolean();
            }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);

    default int nextInt(int bound) {
        return m_188503_(bound);
    }

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();

    /** nextBoolean */
    boolean m_188499_();
}
