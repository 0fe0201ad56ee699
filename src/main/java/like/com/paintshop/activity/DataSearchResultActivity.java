/*
 * Shows a paged list of paint colors from a color service, filtered by brand, model and L, a, b
 * values taken from the launching intent, plus an optional keyword. When the keyword is empty,
 * getResult uses the L/a/b search; otherwise it uses the keyword search. Both searches share
 * mCurrentPage. Refresh, pull-down and filter changes reset it to zero and replace the list, while
 * load-more increments it and appends. Brand and model lists load asynchronously, and the brand
 * dialog and model popup stay closed until their lists arrive. Tapping a result opens a detail
 * screen with that item's id and delta and the searched L, a, b.
 */
package like.com.paintshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.adapter.FilterAdapter;
import like.com.paintshop.adapter.SearchColorAdapter;
import like.com.paintshop.dialog.BrandFilterDlgFragment;
import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.FilterInfo;
import like.com.paintshop.entity.ModelInfo;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.network.RetrofitCallback;
import like.com.paintshop.utils.FormatUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_data_search_result)
public class DataSearchResultActivity extends BaseActivity
{
    /**
     * Intent extra keys, read once in initData; each extra that is present overrides the matching
     * default field below.
     */
    public static final String EXTRA_BRAND_ID = "extra_brand_id";
    public static final String EXTRA_MODEL_ID = "extra_model_id";
    public static final String EXTRA_L        = "extra_l";
    public static final String EXTRA_A        = "extra_a";
    public static final String EXTRA_B        = "extra_b";
    public static final String EXTRA_SZ       = "extra_sz";
    public static final String EXTRA_YSMC     = "extra_ysmc";
    public static final String EXTRA_GJZ      = "extra_gjz";

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Filter state sent with each search. "0" is the brand and model id restored on reset. mL, mA
     * and mB are parsed with Double.valueOf for every result item, so they must hold numeric text.
     */
    private String             mBrandId       = "0";
    private String             mModelId       = "0";
    private String             mL             = "0";
    private String             mA             = "0";
    private String             mB             = "0";
    /**
     * szStr and ysmcStr are filled from the intent but getResult never sends them. gjzStr alone
     * decides which search endpoint is called.
     */
    private String             szStr          = "";
    private String             ysmcStr        = "";
    private String             gjzStr         = "";

    @ViewInject(R.id.tv_brand)
    private TextView mTvBrand;
    @ViewInject(R.id.tv_model)
    private TextView mTvModel;

    /**
     * Both lists stay null until their request succeeds, and the click handlers treat null as
     * "filter not available yet".
     */
    private List<BrandInfo> mBrands;
    private List<ModelInfo> mModels;

    private FilterAdapter mBrandAdapter;
    private FilterAdapter mModelAdapter;

    /**
     * A null mSelectedBrand means no brand is chosen, and onClick then refuses to open the model
     * filter.
     */
    private BrandInfo               mSelectedBrand;
    private ModelInfo               mSelectedModel;
    private BrandFilterDlgFragment  mBrandDlg;
    /**
     * Created on the first showFilter call and reused after that; only its adapter and listeners
     * change between uses.
     */
    private PopupWindow             mFilterPopup;

    @ViewInject(R.id.lst_data)
    private RecyclerView mLstData;
    private SearchColorAdapter mColorAdapter;

    /**
     * Zero-based page index passed to the service. It is set to 0 for each refresh and stepped
     * back by loadMoreFail when an appended page does not arrive.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initEvent attaches listeners to
        // mColorAdapter, which initView creates.
        initView();
        initData();
    }

    private void initView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(m.mContext);
        mLstData.setLayoutManager(layoutManager);

        // The adapter starts empty, and the first getResult(true) fills it through setNewData.
        mColorAdapter = new SearchColorAdapter(null);
        mLstData.setAdapter(mColorAdapter);
    }

    public void initData()
    {
        // The dialog and its listener exist before getBrandList is sent, so its callback can hand
        // the brands straight to the dialog.
        mBrandDlg = new BrandFilterDlgFragment();
        mBrandDlg.setListener(new BrandFilterDlgFragment.Listener()
        {
            @Override
            public void onSelect(BrandInfo brandInfo)
            {
                // Picking a brand sets the brand id and the keyword together, so the next search
                // is keyWordSearch with the brand name and that id.
                mSelectedBrand = brandInfo;
                mBrandId = mSelectedBrand.id;

                // a non-empty keyword switches the search to keyword mode
                gjzStr = mSelectedBrand.brandName;

                mTvBrand.setText(mSelectedBrand.brandName);
                // A model belongs to the previous brand, so it is cleared and the new brand's
                // models are requested. Until they arrive, mModels is null and the model filter
                // does nothing.
                clearModelInfo();
                getModelList(mSelectedBrand.id);

                mCurrentPage = 0;
                getResult(true);

                mBrandDlg.dismiss();
            }

            @Override
            public void onReset()
            {
                // Reset restores the default label, id "0" and an empty keyword, so the following
                // search goes back to the L/a/b endpoint.
                mTvBrand.setText("品牌");
                mSelectedBrand = null;
                mBrandId = "0";
                gjzStr = "";
                clearModelInfo();

                mCurrentPage = 0;
                getResult(true);
                mBrandDlg.dismissAllowingStateLoss();
            }
        });

        initEvent();

        getBrandList();

        // Extras are read after the brand request is sent but before the first search, so that
        // search uses the passed values; any missing extra keeps its default.
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_BRAND_ID))
            mBrandId = intent.getStringExtra(EXTRA_BRAND_ID);
        if (intent.hasExtra(EXTRA_MODEL_ID))
            mModelId = intent.getStringExtra(EXTRA_MODEL_ID);
        if (intent.hasExtra(EXTRA_L))
            mL = intent.getStringExtra(EXTRA_L);
        if (intent.hasExtra(EXTRA_A))
            mA = intent.getStringExtra(EXTRA_A);
        if (intent.hasExtra(EXTRA_B))
            mB = intent.getStringExtra(EXTRA_B);
        if (intent.hasExtra(EXTRA_SZ))
            szStr = intent.getStringExtra(EXTRA_SZ);
        if (intent.hasExtra(EXTRA_YSMC))
            ysmcStr = intent.getStringExtra(EXTRA_YSMC);
        if (intent.hasExtra(EXTRA_GJZ))
            gjzStr = intent.getStringExtra(EXTRA_GJZ);

        // First load, in refresh mode with page 0.
        getResult(true);
    }

    @Event({ R.id.rl_back, R.id.rl_brand, R.id.rl_model })
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_back:
            {
                finish();
            }
            break;
            case R.id.rl_brand:
            {
                // Taps before getBrandList has stored the brands are ignored without a message.
                if (mBrands == null)
                    return;

                mBrandDlg.show(getSupportFragmentManager(), "brand_dlg");
            }
            break;
            case R.id.rl_model:
            {
                // The model filter needs a chosen brand, and then that brand's model list must
                // have arrived.
                if (mSelectedBrand == null)
                {
                    m.showToast("请先选择品牌");
                    return;
                }

                if (mModels == null)
                    return;

                // The reset button clears the model and reloads page 0. No confirm listener is
                // passed, so a model pick takes effect straight from the item click set up in
                // getModelAdapter.
                showFilter(getModelAdapter(), v, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mCurrentPage = 0;
                        mTvModel.setText("车型");
                        mSelectedModel = null;
                        mModelId = "0";
                        getResult(true);
                        mFilterPopup.dismiss();
                    }
                }, null);
            }
            break;
        }
    }

    private void initEvent()
    {
        // Pull-to-refresh restarts at page 0 and replaces the list.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                mCurrentPage = 0;
                getResult(true);
            }
        });

        // Load-more moves to the next page before the request is sent; loadMoreFail undoes the
        // step if that page is not delivered.
        mColorAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                mCurrentPage += 1;
                getResult(false);
            }
        }, mLstData);

        mColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,View view,int pos)
            {
                // The standard L, a, b passed on are the values this screen searched with, not
                // values read from the item.
                PaintInfo color = mColorAdapter.getItem(pos);

                Bundle bundle = new Bundle();
                bundle.putString("extra_color_name_id", color.colorNameId);
                bundle.putString("extra_delta", FormatUtil.format(color.delta, 2));
                bundle.putString("extra_standard_l", mL);
                bundle.putString("extra_standard_a", mA);
                bundle.putString("extra_standard_b", mB);
                m.startActivity(ColorDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Requests one page with the current filters and merges the reply into the adapter: isRefresh
     * true shows the spinner and replaces the list, false appends. Both branches handle the reply
     * the same way; only the endpoint and its arguments differ.
     */
    private void getResult(final boolean isRefresh)
    {
        if (isRefresh)
            mSwipeLayout.setRefreshing(true);

        if (TextUtils.isEmpty(gjzStr))
        {
            // The argument order here is brand, model, a, b, L, then the user value and the page.
            Call<CommonResp<List<PaintInfo>>> call = m.mColorService.searchColor(mBrandId, mModelId, mA, mB, mL, m.getUser().mp, mCurrentPage);
            Logger.d("current page : %d", mCurrentPage);
            call.enqueue(new RetrofitCallback<CommonResp<List<PaintInfo>>>()
            {
                @Override
                public void onResponse(Call<CommonResp<List<PaintInfo>>> call, Response<CommonResp<List<PaintInfo>>> response)
                {
                    super.onResponse(call, response);
                    // The spinner is stopped on every outcome, including load-more calls that
                    // never started it.
                    mSwipeLayout.setRefreshing(false);

                    // An HTTP error or a missing body counts as a failed page, the same as a
                    // network failure.
                    if (!response.isSuccessful() || response.body() == null)
                    {
                        loadMoreFail(isRefresh);
                        return;
                    }

                    CommonResp<List<PaintInfo>> commonResp = response.body();
                    if (commonResp.code != CommonResp.CODE_SUCCESS)
                    {
                        m.showToast(commonResp.msg);
                        loadMoreFail(isRefresh);
                    }
                    else
                    {
                        List<PaintInfo> list = commonResp.data;
                        // Each item gets the searched L, a, b attached. Double.valueOf throws
                        // NumberFormatException if any of them is not numeric text.
                        for (PaintInfo paintInfo : list)
                        {
                            paintInfo.standardL = Double.valueOf(mL);
                            paintInfo.standardA = Double.valueOf(mA);
                            paintInfo.standardB = Double.valueOf(mB);
                        }

                        if (isRefresh)
                            mColorAdapter.setNewData(list);
                        else
                            mColorAdapter.addData(list);

                        // commonResp.size is compared with the adapter's item count to decide
                        // whether more pages exist. For example, with size 25 and 20 items after
                        // page 0, loadMoreComplete lets paging continue; once page 1 adds 5, 25 >=
                        // 25 ends loading.
                        if (mColorAdapter.getItemCount() >= commonResp.size)
                        {
                            mColorAdapter.loadMoreEnd(true);
                        }
                        else
                        {
                            mColorAdapter.loadMoreComplete();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResp<List<PaintInfo>>> call, Throwable t)
                {
                    super.onFailure(call, t);
                    mSwipeLayout.setRefreshing(false);
                    loadMoreFail(isRefresh);
                }
            });
        }
        else
        {
            // The keyword search sends the keyword, page, brand id and model id but not L, a, b.
            // Those are still attached to each item below.
            Call<CommonResp<List<PaintInfo>>> call = m.mColorService.keyWordSearch(gjzStr, mCurrentPage, mBrandId, mModelId);
            Logger.d("current page : %d", mCurrentPage);
            call.enqueue(new RetrofitCallback<CommonResp<List<PaintInfo>>>()
            {
                @Override
                public void onResponse(Call<CommonResp<List<PaintInfo>>> call, Response<CommonResp<List<PaintInfo>>> response)
                {
                    super.onResponse(call, response);
                    mSwipeLayout.setRefreshing(false);

                    if (!response.isSuccessful() || response.body() == null)
                    {
                        loadMoreFail(isRefresh);
                        return;
                    }

                    CommonResp<List<PaintInfo>> commonResp = response.body();
                    if (commonResp.code != CommonResp.CODE_SUCCESS)
                    {
                        m.showToast(commonResp.msg);
                        loadMoreFail(isRefresh);
                    }
                    else
                    {
                        List<PaintInfo> list = commonResp.data;
                        for (PaintInfo paintInfo : list)
                        {
                            paintInfo.standardL = Double.valueOf(mL);
                            paintInfo.standardA = Double.valueOf(mA);
                            paintInfo.standardB = Double.valueOf(mB);
                        }

                        if (isRefresh)
                            mColorAdapter.setNewData(list);
                        else
                            mColorAdapter.addData(list);

                        if (mColorAdapter.getItemCount() >= commonResp.size)
                        {
                            mColorAdapter.loadMoreEnd(true);
                        }
                        else
                        {
                            mColorAdapter.loadMoreComplete();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResp<List<PaintInfo>>> call, Throwable t)
                {
                    super.onFailure(call, t);
                    mSwipeLayout.setRefreshing(false);
                    loadMoreFail(isRefresh);
                }
            });
        }
    }

    /** A load-more whose page did not come: the page index goes back, so the retry asks for it again. */
    private void loadMoreFail(boolean isRefresh)
    {
        // A failed refresh changes nothing here: the page is already 0 and the old list stays on
        // screen.
        if (!isRefresh)
        {
            mCurrentPage -= 1;
            mColorAdapter.loadMoreFail();
        }
    }

    private void getBrandList()
    {
        // Requested once at startup. On success it stores the brands and gives them to the dialog,
        // which enables the brand button. An HTTP error or missing body returns without any
        // message.
        m.mColorService.getBrandList().enqueue(new RetrofitCallback<CommonResp<List<BrandInfo>>>()
        {
            @Override
            public void onResponse(Call<CommonResp<List<BrandInfo>>> call, Response<CommonResp<List<BrandInfo>>> response)
            {
                super.onResponse(call, response);

                if (!response.isSuccessful() || response.body() == null)
                    return;

                CommonResp<List<BrandInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS)
                {
                    m.showToast(commonResp.msg);
                }
                else
                {
                    mBrands = commonResp.data;
                    mBrandDlg.setBrands(mBrands);
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<BrandInfo>>> call, Throwable t)
            {
                super.onFailure(call, t);
                m.showToast("获取品牌失败");
            }
        });
    }

    private void getModelList(String brandId)
    {
        // On success, stores the chosen brand's models in mModels. Any failure leaves mModels null
        // after clearModelInfo, so the model filter stays closed.
        m.mColorService.getModelList(brandId).enqueue(new RetrofitCallback<CommonResp<List<ModelInfo>>>()
        {
            @Override
            public void onResponse(Call<CommonResp<List<ModelInfo>>> call, Response<CommonResp<List<ModelInfo>>> response)
            {
                super.onResponse(call, response);

                if (!response.isSuccessful() || response.body() == null)
                    return;

                CommonResp<List<ModelInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS)
                {
                    m.showToast(commonResp.msg);
                }
                else
                {
                    mModels = commonResp.data;
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<ModelInfo>>> call, Throwable t)
            {
                super.onFailure(call, t);
                m.showToast("获取车型失败");
            }
        });
    }

    /**
     * Builds a brand filter adapter once from mBrands and caches it, returning null while brands
     * are not loaded. Its item click applies the same selection steps as the dialog's onSelect.
     */
    private FilterAdapter getBrandAdapter()
    {
        if (mBrandAdapter != null)
            return mBrandAdapter;

        if (mBrands == null)
            return null;

        List<FilterInfo> list = new ArrayList<>();
        for (BrandInfo brandInfo : mBrands)
        {
            list.add(new FilterInfo(brandInfo.brandName, brandInfo));
        }

        mBrandAdapter = new FilterAdapter(list);
        mBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,View view,int pos)
            {
                FilterInfo info = mBrandAdapter.getItem(pos);
                mSelectedBrand = (BrandInfo) info.data;
                mBrandId = mSelectedBrand.id;
                gjzStr = mSelectedBrand.brandName;
                mFilterPopup.dismiss();

                mTvBrand.setText(mSelectedBrand.brandName);
                clearModelInfo();
                getModelList(mSelectedBrand.id);

                mCurrentPage = 0;
                getResult(true);
            }
        });
        return mBrandAdapter;
    }

    /**
     * Resets the model label, id, selection and loaded list. Brand selection calls getModelList
     * right after this to refill the list.
     */
    private void clearModelInfo()
    {
        mTvModel.setText("车型");
        mModelId = "0";
        mModels = null;
        mSelectedModel = null;
    }

    /**
     * Rebuilt on every call from the current mModels, so it always lists the latest brand's
     * models. Returns null when none are loaded.
     */
    private FilterAdapter getModelAdapter()
    {
        if (mModels == null)
            return null;

        List<FilterInfo> list = new ArrayList<>();
        for (ModelInfo modelInfo : mModels)
        {
            list.add(new FilterInfo(modelInfo.modelName, modelInfo));
        }

        mModelAdapter = new FilterAdapter(list);
        mModelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,View view,int pos)
            {
                FilterInfo info = mModelAdapter.getItem(pos);
                mSelectedModel = (ModelInfo) info.data;
                mModelId = mSelectedModel.modelId;
                mTvModel.setText(mSelectedModel.modelName);
                mFilterPopup.dismiss();

                mCurrentPage = 0;
                getResult(true);
            }
        });
        return mModelAdapter;
    }

    /**
     * Shows the shared popup below parent with the given adapter in a two-column grid. Listeners
     * are set again on each call because the content view is reused. A null confirmListener leaves
     * any earlier listener on the confirm button in place.
     */
    private void showFilter(FilterAdapter adapter,View parent,View.OnClickListener resetListener,View.OnClickListener confirmListener)
    {
        View contentView;
        if (mFilterPopup == null)
        {
            contentView = getLayoutInflater().inflate(R.layout.popup_filter, null);
            // A focusable popup that fills the screen; the cover view inside it closes it on tap.
            mFilterPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

            mFilterPopup.setTouchable(true);
            mFilterPopup.setOutsideTouchable(true);
            mFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                }
            });
        }
        else
        {
            contentView = mFilterPopup.getContentView();
        }

        RecyclerView lstFilter = contentView.findViewById(R.id.lst_filter);
        lstFilter.setLayoutManager(new GridLayoutManager(m.mContext, 2));
        lstFilter.setAdapter(adapter);

        Button btnReset = contentView.findViewById(R.id.btn_reset);
        Button btnFilter = contentView.findViewById(R.id.btn_filter);

        contentView.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mFilterPopup.dismiss();
            }
        });

        btnReset.setOnClickListener(resetListener);
        if (confirmListener != null)
            btnFilter.setOnClickListener(confirmListener);

        // Drops the popup 10 pixels below the anchor view.
        mFilterPopup.showAsDropDown(parent, 0, 10);
    }
}
