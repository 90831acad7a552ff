/*
 * Produces a MotionAnimation from the Random source the caller passes in.
 */
package unnamed;

import java.util.Random;

public interface MotionAnimationFactory {
    MotionAnimation create(Random random);
}
