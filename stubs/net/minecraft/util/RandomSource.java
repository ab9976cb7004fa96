// Stand-in for Minecraft's RandomSource: a seedable source of random numbers.
package net.minecraft.util;

import java.util.Random;

/**
 * Only nextDouble and nextInt exist here. Minecraft's RandomSource also has nextFloat, nextLong,
 * nextBoolean and more.
 */
public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    /** Uniform over [0, 1). */
    double nextDouble();

    int nextInt(int bound);
}
