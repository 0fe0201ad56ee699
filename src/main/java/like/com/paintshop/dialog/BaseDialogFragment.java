/*
 * Base class for dialog fragments whose layout and views are injected by xUtils and whose window
 * size and gravity are worked out from the screen size. Subclasses call setPosition from the
 * onSetPosition hook, which runs during onCreate. They build their views in the no-argument
 * onCreateView hook, which runs after injection and after the BaseData field m is created.
 * onResume then applies the stored gravity and size to the dialog window.
 */
package like.com.paintshop.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import like.com.paintshop.R;
import like.com.paintshop.entity.BaseData;
import like.com.paintshop.utils.ScreenUtils;

import org.xutils.x;

public class BaseDialogFragment extends DialogFragment {
    public final static int MATCH_PARENT = -1;
    public final static int WRAP_CONTENT = -2;
    /**
     * Passing this as gravity leaves the window's gravity unchanged.
     */
    public final static int DEFAULT_GRAVITY = -100;
    private int mWidth;
    private int mHeight;
    private int mGravity;

    public BaseData m;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog);
        onSetPosition();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout named by the subclass's @ContentView and fills its @ViewInject
        // fields, so the subclass hook can use them.
        View view = x.view().inject(this, inflater, container);
        // m is created before the hook so subclasses can use m.mContext inside onCreateView().
        m = new BaseData(this);
        onCreateView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        x.view().inject(this, getView());
    }

    protected void onCreateView() { }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    protected void onSetPosition() { }

    /**
     * 设置特殊比例
     * @param width 0-1 之间表示占屏幕宽度比例，-1表示和屏幕同宽，其他表示实际像素值
     * @param height 0-1 之间表示占屏幕高度比例，-1表示和屏幕同高，其他表示实际像素值
     * @param gravity Gravity
     */
    protected void setPosition(float width, float height, int gravity) {
        // The float is compared exactly with -1. For example, width 0.5 on a 1080-pixel screen
        // gives 540, while WRAP_CONTENT (-2) and whole numbers fall through to the pixel branch.
        if (width == MATCH_PARENT) {
            mWidth = getScreenWidth();
        } else if (width > 0 && width < 1) {
            mWidth = (int) (getScreenWidth() * width);
        } else {
            // A value of 0, 1 or more, or -2 is stored as a pixel count cast to int, so
            // WRAP_CONTENT reaches onResume unchanged.
            mWidth = (int) width;
        }

        if (height == MATCH_PARENT) {
            mHeight = getScreenHeight();
        } else if (height > 0 && height < 1) {
            mHeight = (int) (getScreenHeight() * height);
        } else {
            mHeight = (int) height;
        }

        mGravity = gravity;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state has been
        // saved, where a plain commit would throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGravity != DEFAULT_GRAVITY) {
            getDialog().getWindow().setGravity(mGravity);
        }
        // WRAP_CONTENT is swapped for the window's current layout width, so setLayout below keeps
        // that width rather than replacing it.
        if (mWidth == WRAP_CONTENT) {
            mWidth = getDialog().getWindow().getAttributes().width;
        }
        if (mHeight == WRAP_CONTENT) {
            mHeight = getDialog().getWindow().getAttributes().height;
        }

        // Applies the size setPosition produced, either in pixels or as -1 for full screen.
        getDialog().getWindow().setLayout(mWidth, mHeight);
    }
}
