/*
 * Passes each tick and the finish of a CountDownTimer on to the TimeListener given at
 * construction, so a screen can run a countdown without subclassing the timer. The listener must
 * not be null, because both callbacks call it directly.
 */
package like.com.paintshop.utils;

import android.os.CountDownTimer;

/**
 * Count-down timer that hands its ticks and its finish on to a TimeListener.
 */
public class TimeCount extends CountDownTimer {
    private TimeListener mListener;

    public TimeCount(long millisInFuture, long countDownInterval, TimeListener listener) {
        super(millisInFuture, countDownInterval);
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mListener.onFinish();
    }

    public interface TimeListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
