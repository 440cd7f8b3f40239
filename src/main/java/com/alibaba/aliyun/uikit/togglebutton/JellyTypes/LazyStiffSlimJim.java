/*
 * Animates four anchor points in two layers. changeOffset translates all four by an eased share of
 * length. changeShape adds a four-stage stretch that ends with every point shifted by exactly
 * length and its vertical offsets undone. Progress in [0, 1] is split at 0.251, 0.502 and 0.75,
 * and each later stage first calls changeShape at the previous boundary so that earlier stages are
 * replayed in full. RIGHT_TO_LEFT mirrors progress as 1 minus the value, and every change is a
 * relative moveX or moveY.
 */
package com.alibaba.aliyun.uikit.togglebutton.JellyTypes;

import com.alibaba.aliyun.uikit.togglebutton.EaseTypes.EaseType;
import com.alibaba.aliyun.uikit.togglebutton.PointWithHorizontalPoints;
import com.alibaba.aliyun.uikit.togglebutton.PointWithVerticalPoints;
import com.alibaba.aliyun.uikit.togglebutton.State;
import com.alibaba.aliyun.uikit.togglebutton.Utils;

public class LazyStiffSlimJim extends JellyStyle {

    /**
     * Stage lengths are 0.251, 0.251, 0.248 and 0.25 of the progress.
     */
    public static final float phaseStart = 0;
    public static final float phaseOne = 0.251f;
    public static final float phaseTwo = 0.502f;
    public static final float phaseThree = 0.75f;
    public static final float phaseEnd = 1;

    @Override
    public void changeOffset(PointWithHorizontalPoints leftA,
                             PointWithVerticalPoints rightA,
                             PointWithHorizontalPoints leftB,
                             PointWithVerticalPoints rightB,
                             float length, float height,
                             float currentTime,
                             State state, EaseType easeType) {

        if (state.equals(State.LEFT_TO_RIGHT)) {
            // Easing starts only after phaseOne, mapping [0.251, 1] to [0, 1]: currentTime 0.6255
            // gives (0.6255 - 0.251) / 0.749 = 0.5, and a linear ease then moves every point by
            // 0.5 * length.
            float offset = easeType.getOffset((currentTime - phaseOne) / (phaseEnd - phaseOne)) * length;
            offset = Utils.limitOffset(offset, length);

            leftA.moveX(offset);
            rightA.moveX(offset);

            leftB.moveX(offset);
            rightB.moveX(offset);

        } else if (state.equals(State.RIGHT_TO_LEFT)) {
            // Uses the same mapping on mirrored progress and then measures back from length +
            // height; with a linear ease, currentTime 0.3745 mirrors to 0.6255, gives 0.5 *
            // length, and the points move by 0.5 * length + height.
            float offset = easeType.getOffset(((1 - currentTime) - phaseOne) / (phaseEnd - phaseOne)) * length;
            offset = Utils.limitOffset(offset, length);

            offset = length + height - offset;

            leftA.moveX(offset);
            rightA.moveX(offset);

            leftB.moveX(offset);
            rightB.moveX(offset);

        } else if (state.equals(State.LEFT)) {
            // Resting states: LEFT moves nothing, and RIGHT moves every point by the full length.
            leftA.moveX(0);
            rightA.moveX(0);

            leftB.moveX(0);
            rightB.moveX(0);
        } else if (state.equals(State.RIGHT)) {
            leftA.moveX(length);
            rightA.moveX(length);

            leftB.moveX(length);
            rightB.moveX(length);
        }
    }

    @Override
    public float extractLength(float length, float height, float currentTime, float duration) {
        // Uses the full length regardless of height or time.
        return length;
    }

    @Override
    public void changeShape(PointWithHorizontalPoints leftA,
                            PointWithVerticalPoints rightA,
                            PointWithHorizontalPoints leftB,
                            PointWithVerticalPoints rightB,
                            float length, float height,
                            float currentTime,
                            float duration,
                            float elapsedTimeNano,
                            State state) {

        // Progress outside [0, 1] matches no stage and leaves the points as they are.
        if (state.equals(State.LEFT_TO_RIGHT)) {
            // Stage one stretches rightA right by up to length and moves leftA and leftB by up to
            // length / 4 in opposite vertical directions; at progress 0.1255 phaseCurrent is 0.5,
            // so rightA moves length / 2 and leftA moves -length / 8.
            if (phaseStart <= elapsedTimeNano && elapsedTimeNano <= phaseOne) {

                float phaseCurrent = (elapsedTimeNano - phaseStart) / (phaseOne - phaseStart);

                rightA.moveX(length * phaseCurrent);

                leftA.moveY(-(length / 4) * phaseCurrent);
                leftB.moveY((length / 4) * phaseCurrent);

            } else if (phaseOne < elapsedTimeNano && elapsedTimeNano <= phaseTwo) {

                // 先叠加上一阶段结束时的形变
                changeShape(leftA, rightA, leftB, rightB, length, height, currentTime, duration, phaseOne, state);

                // The divisor 0.251 equals phaseTwo - phaseOne, so phaseCurrent runs from 0 to 1
                // across stage two; after stage one is replayed, leftA and leftB catch up by up to
                // length / 2.
                float phaseCurrent = (elapsedTimeNano - phaseOne) / (phaseOne - phaseStart);
                float moveX = length / 2 * phaseCurrent;

                leftA.moveX(moveX);
                leftB.moveX(moveX);

            } else if (phaseTwo < elapsedTimeNano && elapsedTimeNano <= phaseThree) {

                // Replaying at phaseTwo itself recurses into stage one, so this stage starts with
                // leftA and leftB shifted by length / 2 and rightA by length.
                changeShape(leftA, rightA, leftB, rightB, length, height, currentTime, duration, phaseTwo, state);

                float phaseCurrent = (elapsedTimeNano - phaseTwo) / (phaseThree - phaseTwo);
                float moveX = length / 2 * phaseCurrent;

                leftA.moveX(moveX);
                leftB.moveX(moveX);
                rightB.moveX(moveX);

            } else if (phaseThree < elapsedTimeNano && elapsedTimeNano <= phaseEnd) {

                // Starts from the end of stage three; at progress 1 rightB reaches length like the
                // other points, and both vertical moves cancel those of stage one.
                changeShape(leftA, rightA, leftB, rightB, length, height, currentTime, duration, phaseThree, state);

                float phaseCurrent = (elapsedTimeNano - phaseThree) / (phaseEnd - phaseThree);

                rightB.moveX((length / 2) * phaseCurrent);

                leftA.moveY((length / 4) * phaseCurrent);
                leftB.moveY(-(length / 4) * phaseCurrent);
            }
        } else if (state.equals(State.RIGHT_TO_LEFT)) {

            // Mirrors progress so that input falling from 1 to 0 runs the stages in order, with
            // rightB leading leftward instead of rightA; at input 0 every point ends shifted by
            // -length with its vertical offsets undone.
            elapsedTimeNano = 1 - elapsedTimeNano; //相反

            if (phaseStart <= elapsedTimeNano && elapsedTimeNano <= phaseOne) {

                float phaseCurrent = (elapsedTimeNano - phaseStart) / (phaseOne - phaseStart);

                rightB.moveX(-length * phaseCurrent);

                leftA.moveY(-(length / 4) * phaseCurrent);
                leftB.moveY((length / 4) * phaseCurrent);

            } else if (phaseOne < elapsedTimeNano && elapsedTimeNano <= phaseTwo) {

                // 传入的进度会被再次取反，故传入1减阶段终点
                changeShape(leftA, rightA, leftB, rightB, length, height, currentTime, duration, 1 - phaseOne, state);

                float phaseCurrent = (elapsedTimeNano - phaseOne) / (phaseOne - phaseStart);
                float moveX = -length / 2 * phaseCurrent;

                leftA.moveX(moveX);
                leftB.moveX(moveX);

            } else if (phaseTwo < elapsedTimeNano && elapsedTimeNano <= phaseThree) {

                changeShape(leftA, rightA, leftB, rightB, length, height, currentTime, duration, 1 - phaseTwo, state);

                float phaseCurrent = (elapsedTimeNano - phaseTwo) / (phaseThree - phaseTwo);
                float moveX = -length / 2 * phaseCurrent;

                leftA.moveX(moveX);
                leftB.moveX(moveX);
                rightA.moveX(moveX);

            } else if (phaseThree < elapsedTimeNano && elapsedTimeNano <= phaseEnd) {

                try {
                    changeShape(leftA, rightA, leftB, rightB, length, height, currentTime, duration, 1 - phaseThree, state);
                } catch (Throwable throwable) {
                    throw throwable;
                }

                float phaseCurrent = (elapsedTimeNano - phaseThree) / (phaseEnd - phaseThree);

                rightA.moveX(-length / 2 * phaseCurrent);

                leftA.moveY((length / 4) * phaseCurrent);
                leftB.moveY(-(length / 4) * phaseCurrent);
            }
        } else if (state.equals(State.LEFT)) {

        } else if (state.equals(State.RIGHT)) {
            // RIGHT shifts every point by extractLength, which here is the full length, while LEFT
            // above leaves the points unchanged.
            leftA.moveX(extractLength(length, height, currentTime, duration));
            rightA.moveX(extractLength(length, height, currentTime, duration));
            leftB.moveX(extractLength(length, height, currentTime, duration));
            rightB.moveX(extractLength(length, height, currentTime, duration));
        }
    }
}
