// Stand-in for the speech SDK's constants: the events, audio states and modes its callers name.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_SENTENCE_END,
        EVENT_TRANSCRIBER_COMPLETE,
        EVENT_ASR_ERROR
    }

    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    public enum NuiVprEvent {
        VPR_EVENT_NONE
    }

    public enum VadMode {
        TYPE_P2T,
        TYPE_VAD
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_NONE;

        /** The engine's number for a level: its position from verbose (0) to none (5). */
        public static int toInt(LogLevel level) {
            return level == null ? LOG_LEVEL_NONE.ordinal() : level.ordinal();
        }
    }
}
