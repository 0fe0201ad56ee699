/*
 * Draws the 27 entries of LETTERS stacked top to bottom, each in an equal slice of the view's
 * height, and maps a finger's vertical position to one of them. While the finger moves, each
 * change of letter is reported to the listener and shown in the optional TextView. Lifting or
 * cancelling clears the highlight and hides that TextView.
 */
package like.com.paintshop.widget.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，自上而下
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    private Paint mPaint = new Paint();
    // Index of the letter under the finger, -1 when none.
    private int mChoose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // This is integer division: a 540-pixel bar gives 20-pixel slices and letters sized 14,
        // and any leftover pixels stay blank at the bottom.
        int singleHeight = getHeight() / LETTERS.length;
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(singleHeight * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
            float x = width / 2 - mPaint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slice i, so with 20-pixel slices "C" (i = 2) is
            // drawn at y = 60.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The finger's share of the height picks the letter: y = 270 on a 540-pixel bar gives
        // 13.5, truncated to 13, which is "N". Dragging above or below the bar gives an index
        // outside 0..26, and the default branch ignores it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of letter is reported, so moving within one slice does not repeat
                // the callback.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    mChoose = index;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming after the first down.
        return true;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
