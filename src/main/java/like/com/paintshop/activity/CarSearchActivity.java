/*
 * Search screen that pages through paint records filtered by a brand → model → color cascade.
 * Brands load at start into the brand dialog. Choosing a brand clears the model and color and
 * fetches that brand's models. Choosing a model clears the color and fetches colors for brand plus
 * model. Model and color lists share one popup, built from cached lists. The popup's filter button
 * and the search button reset mCurrentPage to 0 and call getCars, which either replaces the list
 * (refresh) or appends to it (load more).
 */
package like.com.paintshop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.adapter.CarAdapter;
import like.com.paintshop.adapter.FilterAdapter;
import like.com.paintshop.dialog.BrandFilterDlgFragment;
import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.entity.ColorInfo;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.FilterInfo;
import like.com.paintshop.entity.ModelInfo;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.network.RetrofitCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_car_search)
public class CarSearchActivity extends BaseActivity {
    @ViewInject(R.id.lst_cars)
    private RecyclerView mLstCars;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.tv_brand)
    private TextView mTvBrand;
    @ViewInject(R.id.tv_color)
    private TextView mTvColor;
    @ViewInject(R.id.tv_model)
    private TextView mTvModel;
    @ViewInject(R.id.rl_filter_brand)
    private RelativeLayout mRlFilterBrand;
    @ViewInject(R.id.rl_filter_color)
    private RelativeLayout mRlFilterColor;
    @ViewInject(R.id.rl_filter_model)
    private RelativeLayout mRlFilterModel;


    private CarAdapter mCarAdapter;
    private FilterAdapter mColorAdapter;
    private FilterAdapter mModelAdapter;
    private BrandFilterDlgFragment mBrandDlg;
    private PopupWindow mFilterPopup;

    private List<BrandInfo> mBrands;
    private BrandInfo mSelectedBrand;
    private List<ColorInfo> mColors;
    private ColorInfo mSelectedColor;
    private List<ModelInfo> mModels;
    private ModelInfo mSelectedModel;
    /**
     * Page index sent to getCars. A refresh or new search sets it to 0, load-more raises it before
     * the request, and loadMoreFail lowers it again when that page fails.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This no-arg initView is a separate method from BaseActivity.initView(Bundle), not an
        // override. It runs after super.onCreate, so the injected views exist. It must come before
        // initData, because initEvent attaches listeners to mCarAdapter.
        initView();
        initData();
    }

    private void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(m.mContext);
        mLstCars.setLayoutManager(llm);
        // The adapter starts with no data; getCars fills it.
        mCarAdapter = new CarAdapter(null);
        mLstCars.setAdapter(mCarAdapter);
    }

    public void initData() {
        mBrandDlg = new BrandFilterDlgFragment();
        mBrandDlg.setListener(new BrandFilterDlgFragment.Listener() {
            @Override
            public void onSelect(BrandInfo brand) {
                // A new brand makes any chosen model and color meaningless, so clearCascade drops
                // them before the models for this brand are requested.
                mSelectedBrand = brand;
                mTvBrand.setText(mSelectedBrand.brandName);
                clearCascade();
                getModelList(mSelectedBrand.id);

                mRlFilterBrand.setBackgroundColor(Color.TRANSPARENT);
                mBrandDlg.dismiss();
            }

            @Override
            public void onReset() {
                mTvBrand.setText("品牌");
                // Clearing the brand also clears the cascade, so model and color can't be picked
                // until a brand is chosen again.
                mSelectedBrand = null;
                clearCascade();
                mBrandDlg.dismissAllowingStateLoss();
            }
        });

        initEvent();
        // Brands are fetched once at start. The brand dialog only opens after this has filled
        // mBrands.
        getBrandList();
    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 0;
                getCars(true);
            }
        });
        mCarAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request so getCars asks for the next one;
                // loadMoreFail undoes it on failure.
                mCurrentPage++;
                getCars(false);
            }
        }, mLstCars);
        mCarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PaintInfo pi = mCarAdapter.getItem(position);
                Bundle args = new Bundle();
                // Only colorNameId is passed to the detail screen, under the key
                // "extra_color_name_id".
                args.putString("extra_color_name_id", pi.colorNameId);
                m.startActivity(ColorDetailActivity.class, args);
            }
        });
    }

    @Event({R.id.rl_back, R.id.rl_filter_brand, R.id.rl_filter_color, R.id.rl_filter_model, R.id.btn_search})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_filter_brand:
                // The tapped tab gets a translucent black background (alpha 0x3f), and the other
                // two are cleared. The popup's dismiss listener and brand selection set them back
                // to transparent.
                mRlFilterBrand.setBackgroundColor(0x3f000000);
                mRlFilterColor.setBackgroundColor(Color.TRANSPARENT);
                mRlFilterModel.setBackgroundColor(Color.TRANSPARENT);
                // If brands have not arrived yet, this tap only sends a new request; the dialog
                // opens on a later tap once mBrands is set.
                if (mBrands == null) {
                    getBrandList();
                } else {
                    mBrandDlg.show(getSupportFragmentManager(), "brand_dlg");
                }
                break;
            case R.id.rl_filter_color:
                // Colors depend on brand and model together, so both must be chosen first.
                if (mSelectedBrand == null) {
                    m.showToast("请先选择品牌");
                    return;
                }
                if (mSelectedModel == null) {
                    m.showToast("请选择型号");
                    return;
                }
                mRlFilterBrand.setBackgroundColor(Color.TRANSPARENT);
                mRlFilterColor.setBackgroundColor(0x3f000000);
                mRlFilterModel.setBackgroundColor(Color.TRANSPARENT);
                // The request is asynchronous, so mColors is still null right after it.
                // getColorAdapter then returns null and no popup opens on this tap; a later tap
                // shows the list.
                if (mColors == null) {
                    getColorList(mSelectedBrand.id, mSelectedModel.modelId);
                }
                if (getColorAdapter() != null) {
                    showFilter(getColorAdapter(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTvColor.setText("颜色");
                            mSelectedColor = null;
                            mFilterPopup.dismiss();
                        }
                    }, mFilterClickListener);
                }
                break;
            case R.id.rl_filter_model:
                if (mSelectedBrand == null) {
                    m.showToast("请先选择品牌");
                    return;
                }
                mRlFilterBrand.setBackgroundColor(Color.TRANSPARENT);
                mRlFilterColor.setBackgroundColor(Color.TRANSPARENT);
                mRlFilterModel.setBackgroundColor(0x3f000000);
                if (mModels == null) {
                    getModelList(mSelectedBrand.id);
                }
                // This branch calls showFilter whatever getModelAdapter returns, so the popup
                // opens even while models are still loading.
                showFilter(getModelAdapter(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvModel.setText("型号");
                        mSelectedModel = null;
                        mFilterPopup.dismiss();
                    }
                }, mFilterClickListener);
                break;
            case R.id.btn_search:
                // Only a brand is required to search; an unset model or color falls back to the
                // defaults in getCars.
                if (mSelectedBrand == null) {
                    m.showToast("请选择品牌");
                    return;
                }
                mCurrentPage = 0;
                getCars(true);
                break;
        }
    }

    //获取品牌列表
    private void getBrandList() {
        m.mColorService.getBrandList().enqueue(new RetrofitCallback<CommonResp<List<BrandInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<BrandInfo>>> call, Response<CommonResp<List<BrandInfo>>> response) {
                super.onResponse(call, response);
                // A failed HTTP status or an empty body is dropped without a message. Only a body
                // whose code is not CODE_SUCCESS shows the server's msg.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                CommonResp<List<BrandInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                } else {
                    // Kept in mBrands so later brand taps open the dialog without a new request.
                    mBrands = commonResp.data;
                    mBrandDlg.setBrands(mBrands);
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<BrandInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("获取品牌失败");
            }
        });
    }

    //获取颜色列表
    private void getColorList(String brandId, String modelId) {
        m.mColorService.getColorList(brandId, modelId).enqueue(new RetrofitCallback<CommonResp<List<ColorInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<ColorInfo>>> call, Response<CommonResp<List<ColorInfo>>> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                CommonResp<List<ColorInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                } else {
                    // Only cached here; the color popup is built from it on a later color tap.
                    mColors = commonResp.data;
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<ColorInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("获取颜色失败");
            }
        });
    }

    //获取车型列表
    private void getModelList(String brandId) {
        m.mColorService.getModelList(brandId).enqueue(new RetrofitCallback<CommonResp<List<ModelInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<ModelInfo>>> call, Response<CommonResp<List<ModelInfo>>> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                CommonResp<List<ModelInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                } else {
                    // Only cached here; getModelAdapter builds the popup list from it.
                    mModels = commonResp.data;
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<ModelInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("获取车型失败");
            }
        });
    }

    private void getCars(final boolean isRefresh) {
        if (isRefresh) {
            mSwipeLayout.setRefreshing(true);
        }
        // These defaults are sent for any filter that is not selected.
        String brandId = "0", modelId = "0", colorName = "";
        if (mSelectedBrand != null) {
            brandId = mSelectedBrand.id;
        }
        if (mSelectedModel != null) {
            modelId = mSelectedModel.modelId;
        }
        if (mSelectedColor != null) {
            colorName = mSelectedColor.colorName;
        }
        m.mColorService.getCars(brandId, modelId, colorName, m.getUser().mp, mCurrentPage).enqueue(new RetrofitCallback<CommonResp<List<PaintInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<PaintInfo>>> call, Response<CommonResp<List<PaintInfo>>> response) {
                super.onResponse(call, response);
                // The refresh spinner is stopped on every response, whether or not the call
                // succeeded.
                mSwipeLayout.setRefreshing(false);
                if (!response.isSuccessful() || response.body() == null) {
                    loadMoreFail(isRefresh);
                    return;
                }
                CommonResp<List<PaintInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                    loadMoreFail(isRefresh);
                } else {
                    List<PaintInfo> list = commonResp.data;
                    if (isRefresh) {
                        // A refresh replaces the whole list; a load-more appends the new page.
                        mCarAdapter.setNewData(list);
                    } else {
                        mCarAdapter.addData(list);
                    }
                    // commonResp.size is compared with the rows loaded so far. For example, with
                    // size 45, 40 loaded rows keep paging on, and 45 rows end it. loadMoreEnd(true)
                    // hides the end-of-list footer.
                    if (mCarAdapter.getData() != null && mCarAdapter.getData().size() < commonResp.size) {
                        mCarAdapter.loadMoreComplete();
                    } else {
                        mCarAdapter.loadMoreEnd(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<PaintInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("查询车辆失败");
                mSwipeLayout.setRefreshing(false);
                loadMoreFail(isRefresh);
            }
        });
    }

    /** A load-more whose page did not come: the page index goes back, so the retry asks for it again. */
    private void loadMoreFail(boolean isRefresh) {
        // A refresh already set the page to 0, so only a load-more has a page to undo. Example:
        // loading page 3 fails, the page goes back to 2, and the next load-more raises it to 3
        // again.
        if (!isRefresh) {
            mCurrentPage--;
            mCarAdapter.loadMoreFail();
        }
    }

    private void clearCascade() {
        // Labels go back to their defaults, and both cached lists are dropped so they are fetched
        // again for the next brand or model.
        mTvModel.setText("型号");
        mModels = null;
        mSelectedModel = null;
        mTvColor.setText("颜色");
        mSelectedColor = null;
        mColors = null;
    }

    /**
     * Builds a new adapter on each call, wrapping every ColorInfo in a FilterInfo labelled with
     * its colorName. It returns null while colors are not loaded.
     */
    private FilterAdapter getColorAdapter() {
        if (mColors == null) {
            return null;
        }
        List<FilterInfo> fis = new ArrayList<>();
        for (ColorInfo ci : mColors) {
            fis.add(new FilterInfo(ci.colorName, ci));
        }
        mColorAdapter = new FilterAdapter(fis);
        mColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo fi = mColorAdapter.getItem(position);
                ColorInfo ci = (ColorInfo) fi.data;
                // Choosing a color only stores it and updates the label. The query runs when the
                // filter or search button is pressed.
                mSelectedColor = ci;

                mFilterPopup.dismiss();
                mTvColor.setText(mSelectedColor.colorName);
            }
        });
        return mColorAdapter;
    }

    /**
     * Same pattern as getColorAdapter, using modelName as the label; returns null while models are
     * not loaded.
     */
    private FilterAdapter getModelAdapter() {
        if (mModels == null) {
            return null;
        }
        List<FilterInfo> fis = new ArrayList<>();
        for (ModelInfo mi : mModels) {
            fis.add(new FilterInfo(mi.modelName, mi));
        }
        mModelAdapter = new FilterAdapter(fis);
        mModelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo fi = mModelAdapter.getItem(position);
                mSelectedModel = (ModelInfo) fi.data;
                // A new model makes the old color invalid. Colors are requested for this brand and
                // model, so the next color tap lists matching ones.
                mTvColor.setText("颜色");
                mSelectedColor = null;
                getColorList(mSelectedBrand.id, mSelectedModel.modelId);

                mTvModel.setText(mSelectedModel.modelName);
                mFilterPopup.dismiss();
            }
        });
        return mModelAdapter;
    }

    /**
     * Model and color lists share one popup. It is inflated once, and each call rebinds its list,
     * reset button and filter button to the given adapter and listeners. The popup always drops
     * down under the color tab.
     */
    private void showFilter(FilterAdapter adapter, View.OnClickListener resetListener, View.OnClickListener filterListener) {
        View view;
        if (mFilterPopup == null) {
            view= getLayoutInflater().inflate(R.layout.popup_filter, null);
            // Full-screen and focusable (the last constructor argument), so taps outside the list
            // reach the cover view or dismiss the popup.
            mFilterPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mFilterPopup.setTouchable(true);
            mFilterPopup.setOutsideTouchable(true);
            mFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal, whether by selection, reset, cover or outside tap, clears all
                    // three tab highlights.
                    mRlFilterBrand.setBackgroundColor(Color.TRANSPARENT);
                    mRlFilterColor.setBackgroundColor(Color.TRANSPARENT);
                    mRlFilterModel.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        } else {
            view = mFilterPopup.getContentView();
        }
        RecyclerView lstFilter = view.findViewById(R.id.lst_filter);
        // The filter options are laid out in two columns.
        lstFilter.setLayoutManager(new GridLayoutManager(m.mContext, 2));
        lstFilter.setAdapter(adapter);
        Button btnReset = view.findViewById(R.id.btn_reset);
        Button btnFilter = view.findViewById(R.id.btn_filter);
        view.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterPopup.dismiss();
            }
        });
        btnReset.setOnClickListener(resetListener);
        btnFilter.setOnClickListener(filterListener);
        mFilterPopup.showAsDropDown(mRlFilterColor);
    }

    /**
     * Shared by both popups: restarts the search from page 0 with the current selections. It does
     * not close the popup itself.
     */
    private View.OnClickListener mFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCurrentPage = 0;
            getCars(true);
        }
    };
}
