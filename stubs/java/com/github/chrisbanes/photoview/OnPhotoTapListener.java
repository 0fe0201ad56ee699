// Stand-in for PhotoView (com.github.chrisbanes.photoview): told of a tap on the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are where the tap fell, as fractions of the view's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
