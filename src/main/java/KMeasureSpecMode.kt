/*
 * Maps the mode bits of an Android MeasureSpec int onto an enum, keeping each framework constant
 * in modeValue.
 */
import android.view.View

enum class KMeasureSpecMode(val modeValue: Int = 0) {
    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    companion object {
        /**
         * Returns null when the extracted mode matches none of the three constants.
         */
        fun getMode(measureSpec: Int): KMeasureSpecMode? {
            val mode: Int = View.MeasureSpec.getMode(measureSpec)
            for (measureSpecMode in values()) {
                if (measureSpecMode.modeValue == mode) {
                    return measureSpecMode
                }
            }
            return null
        }
    }
}
