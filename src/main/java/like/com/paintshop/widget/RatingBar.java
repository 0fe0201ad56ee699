/*
 * Draws a horizontal row of ImageView stars and paints each one filled, half or empty from the
 * current rating; the setters supply the count, size, spacing and click handling. Setters that
 * change the layout rebuild every star view through buildStars, which ends by repainting. Setters
 * that only change drawables or the rating just repaint through showStar. When the bar is
 * clickable, tapping a star sets the rating to that star's 1-based position and tells the
 * listener.
 */
package like.com.paintshop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分条：一行星星，可显示半颗星，可点击评分
 */
public class RatingBar extends LinearLayout {
    private Drawable mStarEmptyDrawable;
    private Drawable mStarHalfDrawable;
    private Drawable mStarFillDrawable;
    private int mStarCount;
    private float mStar;
    private boolean mHalfStar;
    private boolean mClickable;
    /**
     * Width and height start as WRAP_CONTENT and are cast to int when the stars are built, so a
     * float size is cut to whole pixels.
     */
    private float mStarImageWidth = LayoutParams.WRAP_CONTENT;
    private float mStarImageHeight = LayoutParams.WRAP_CONTENT;
    private float mImagePadding;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        mStarEmptyDrawable = drawable;
        showStar();
    }

    public void setStarHalfDrawable(Drawable drawable) {
        mStarHalfDrawable = drawable;
        showStar();
    }

    public void setStarFillDrawable(Drawable drawable) {
        mStarFillDrawable = drawable;
        showStar();
    }

    public void setStarCount(int starCount) {
        // Changing the count rebuilds the views; a count of zero or less leaves the bar empty.
        mStarCount = starCount;
        buildStars();
    }

    public void setStar(float star) {
        mStar = star;
        showStar();
    }

    public void halfStar(boolean halfStar) {
        mHalfStar = halfStar;
        showStar();
    }

    /**
     * Click listeners are attached only while the stars are built, so this rebuild is what makes
     * the change reach the stars already shown.
     */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
        buildStars();
    }

    public void setStarImageWidth(float width) {
        mStarImageWidth = width;
        buildStars();
    }

    public void setStarImageHeight(float height) {
        mStarImageHeight = height;
        buildStars();
    }

    public void setImagePadding(float padding) {
        mImagePadding = padding;
        buildStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    // Rebuilds the star views from the current settings, then shows the current rating.
    private void buildStars() {
        removeAllViews();
        for (int i = 0; i < mStarCount; i++) {
            ImageView iv = new ImageView(getContext());
            LayoutParams params = new LayoutParams((int) mStarImageWidth, (int) mStarImageHeight);
            // The padding is a right margin on every star, the last one included, so it also adds
            // space after the row.
            params.setMargins(0, 0, (int) mImagePadding, 0);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (mClickable) {
                // This value is captured per star: tapping the third star (i = 2) sets and reports
                // a rating of 3.
                final int rating = i + 1;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setStar(rating);
                        if (mListener != null) {
                            mListener.onRatingChange(rating);
                        }
                    }
                });
            }
            addView(iv);
        }
        showStar();
    }

    // Whole stars are filled; with halves on, a fractional part shows as a half star.
    private void showStar() {
        // The cast truncates. A rating of 2.5 gives two filled stars, then a half star at index 2
        // when halves are on, or an empty one when they are off. A rating above the star count
        // fills every star.
        int full = (int) mStar;
        boolean half = mHalfStar && mStar > full;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i < full) {
                iv.setImageDrawable(mStarFillDrawable);
            } else if (i == full && half) {
                iv.setImageDrawable(mStarHalfDrawable);
            } else {
                iv.setImageDrawable(mStarEmptyDrawable);
            }
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
