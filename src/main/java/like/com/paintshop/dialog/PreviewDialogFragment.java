/*
 * Full-screen dialog that shows one image from a URL in a zoomable PhotoView and closes when the
 * photo is tapped. setUrl may be called before or after the view exists. setupView loads the image
 * with Glide only once both the view and the URL are set, and onCreateView calls it again after
 * injection.
 */
package like.com.paintshop.dialog;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import like.com.paintshop.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dlg_preview)
public class PreviewDialogFragment extends BaseDialogFragment {
    @ViewInject(R.id.iv_preview)
    private PhotoView mIvPreview;

    private String mUrl;

    @Override
    protected void onSetPosition() {
        super.onSetPosition();
        setPosition(MATCH_PARENT, MATCH_PARENT, DEFAULT_GRAVITY);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();

        setupView();

        mIvPreview.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // dismissAllowingStateLoss closes the dialog without throwing even if the host's
                // state has already been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    public void setUrl(String url) {
        mUrl = url;
        setupView();
    }

    public void setupView() {
        // Before injection mIvPreview is null, so an early setUrl only stores the URL.
        if (mIvPreview != null && mUrl != null) {
            Glide.with(m.mContext).load(mUrl).into(mIvPreview);
        }
    }
}
