/*
 * Base fragment that injects its layout with xUtils once, creates a BaseData bound to itself and
 * then calls the onCreateView hook for subclasses.
 */
package like.com.paintshop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import like.com.paintshop.entity.BaseData;

import org.xutils.x;

public class BaseFragment extends Fragment {
    public BaseData m;
    private View mRootView;
    /**
     * Guards injection, so a repeated onCreateView returns the first root view instead of
     * inflating again.
     */
    private boolean injected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!injected) {
            injected = true;
            mRootView = x.view().inject(this, inflater, container);
            m = new BaseData(this);
            onCreateView();
        }
        return mRootView;
    }


    /**
     * Hook run once, after injection and after BaseData is created, so subclasses can use both
     * here.
     */
    protected void onCreateView() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injects into the existing view only when onCreateView did not, for example when a
        // subclass overrides the inflating onCreateView without calling super.
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }
}
