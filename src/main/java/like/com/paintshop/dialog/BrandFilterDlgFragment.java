/*
 * Full-width dialog that lists brands alphabetically, with letter headers and a side letter bar
 * for jumping to a letter group. The caller must call setBrands before the view is created,
 * because initData reads that list during onCreateView. initData sets each brand's sort letters
 * from its name, sorts the list with SortHelper and hands it to a SortAdapter. Tapping a row
 * passes that BrandInfo to the Listener's onSelect, and the reset button calls onReset. Both calls
 * are skipped while no listener is set.
 */
package like.com.paintshop.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.adapter.SortAdapter;
import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.widget.sortlist.BaseSort;
import like.com.paintshop.widget.sortlist.SideBar;
import like.com.paintshop.widget.sortlist.SortHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dlg_brand_filter)
public class BrandFilterDlgFragment extends BaseDialogFragment {
    @ViewInject(R.id.lst_brand)
    private RecyclerView mLstBrand;

    @ViewInject(R.id.side_bar)
    private SideBar mSideBar;

    @ViewInject(R.id.tv_dialog)
    private TextView mTvDialog;

    private SortAdapter mSortAdapter;
    private LinearLayoutManager mLayoutManager;

    private List<BrandInfo> mBrands;
    private Listener mListener;

    @Override
    protected void onCreateView() {
        super.onCreateView();

        initView();
        initData();
    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(m.mContext);
        mLstBrand.setLayoutManager(mLayoutManager);
        // The adapter starts empty; initData fills it through setNewData.
        mSortAdapter = new SortAdapter(R.layout.item_brand, null);
        mLstBrand.setAdapter(mSortAdapter);
    }

    private void initData() {
        // The click listener needs mSortAdapter, so initView must already have run.
        initEvent();

        // mBrands is read here, so setBrands must have been called before the dialog's view is
        // created.
        for (BrandInfo b : mBrands) {
            b.setSortLetters(b.brandName);
        }

        // The sorted order decides which row of each letter group carries the header.
        List<BaseSort> resultList = SortHelper.toBaseSortList(mBrands);
        SortHelper.sortData(resultList);

        mSortAdapter.setNewData(resultList);

        mSideBar.setTextView(mTvDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's character code is the section index. For example, touching
                // "B" passes 66 and scrolls the first B row to the top. A letter with no matching
                // row returns -1 and leaves the list where it is.
                int position = mSortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1){
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void initEvent() {
        mSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because initData fills the adapter only from BrandInfo objects.
                BrandInfo brand = (BrandInfo) mSortAdapter.getItem(position);
                if (mListener != null) {
                    mListener.onSelect(brand);
                }
            }
        });
    }

    @Event({R.id.btn_reset})
    private void onClick(View view) {
        // Only the reset button is bound to this handler, through the xUtils @Event annotation.
        switch (view.getId()) {
            case R.id.btn_reset:
                if (mListener != null) {
                    mListener.onReset();
                }
                break;
        }
    }

    @Override
    protected void onSetPosition() {
        super.onSetPosition();
        // Uses full screen width and 97% of the screen height, such as 1862 pixels on a 1920-pixel
        // screen, and leaves gravity at its default.
        setPosition(MATCH_PARENT, 0.97f, DEFAULT_GRAVITY);
    }

    public void setBrands(List<BrandInfo> brands) {
        mBrands = brands;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onSelect(BrandInfo brand);
        void onReset();
    }
}
