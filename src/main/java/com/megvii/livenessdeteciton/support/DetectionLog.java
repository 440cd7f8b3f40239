/*
 * Keeps a text timeline of liveness detection events, one line per event, in the form
 * "elapsedMs:code". Actions are written as upper-case letters and failures as lower-case letters,
 * so the two kinds stay apart in one log. The first entry after creation or reset() also writes a
 * line with the wall-clock start time in seconds. Callers read the whole log through toString().
 */
package com.megvii.livenessdeteciton.support;

import com.megvii.livenessdetection.Detector;

public final class DetectionLog {
    public long startTime = -1;
    public StringBuilder log = new StringBuilder();

    /**
     * A null type returns before appendTimestamp, so nothing is written and the start time stays
     * unset.
     */
    public final synchronized void recordAction(Detector.DetectionType type) {
        if (type == null)
        {
            return;
        }

        appendTimestamp();
        String actionStr = "";
        switch (type) {
            case NONE:
                actionStr = "N";
                break;
            case DONE:
                actionStr = "O";
                break;
            case BLINK:
                actionStr = "E";
                break;
            case MOUTH:
                actionStr = "M";
                break;
            case POS_YAW:
                actionStr = "Y";
                break;
            case POS_YAW_LEFT:
                actionStr = "L";
                break;
            case POS_YAW_RIGHT:
                actionStr = "R";
                break;
            case POS_PITCH:
                actionStr = "P";
                break;
            case POS_PITCH_UP:
                actionStr = "U";
                break;
            case POS_PITCH_DOWN:
                actionStr = "D";
                break;
            case AIMLESS:
                actionStr = "A";
                break;

            // Any type not listed falls through with an empty code, leaving a bare "elapsed:"
            // line.
            default:

                break;
        }
        // Example: a first BLINK at 1000500 ms gives "1000\n0:E\n"; a TIMEOUT 250 ms later adds
        // "250:t\n".
        log.append(actionStr);
        log.append("\n");

    }

    // On first use writes the start time in seconds; each entry is prefixed with the elapsed milliseconds.
    public final void appendTimestamp() {
        // This method has no lock of its own and relies on the synchronized record methods that
        // call it.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();

            log.append(System.currentTimeMillis() / 1000);
            log.append("\n");
        }

        log.append(System.currentTimeMillis() - startTime);
        log.append(":");
    }

    @Override
    public final synchronized String toString() {
        return log.toString();
    }

    public final synchronized void recordFailure(Detector.DetectionFailedType failureType) {
        if (failureType == null)
        {
            return;
        }

        appendTimestamp();
        String failureString = "";
        switch (failureType)
        {

            case NOTVIDEO:
                failureString = "n";
                break;

            case ACTIONBLEND:
                failureString = "b";
                break;

            case TIMEOUT:
                failureString = "t";
                break;

            case MASK:
                failureString = "m";
                break;

            case TOOMANYFACELOST:
                failureString = "o";
                break;

            case FACELOSTNOTCONTINUOUS:
                failureString = "l";
                break;

            case FACENOTCONTINUOUS:
                failureString = "c";
                break;

            default:
                break;
        }

        log.append(failureString);
        log.append("\n");
    }

    /**
     * Swapping in a fresh builder and clearing startTime makes the next entry start a new timeline
     * with its own start-time line.
     */
    public final synchronized void reset() {
        log = new StringBuilder();
        startTime = -1;
    }
}
