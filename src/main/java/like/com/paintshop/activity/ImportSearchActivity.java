/*
 * Search entry screen that collects a keyword plus an optional brand and model, then opens
 * DataSearchResultActivity with them in a Bundle. The brand list is fetched once at startup;
 * picking a brand clears any chosen model and fetches that brand's model list. Brand and model are
 * chosen in one shared PopupWindow showing a two column grid, whose adapter and reset button are
 * swapped in each time it opens. Selections live in mSelectedBrand and mSelectedModel until the
 * search button reads them.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.adapter.FilterAdapter;
import like.com.paintshop.dialog.BrandFilterDlgFragment;
import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.FilterInfo;
import like.com.paintshop.entity.ModelInfo;
import like.com.paintshop.network.RetrofitCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_import_search)
public class ImportSearchActivity extends BaseActivity {

    @ViewInject(R.id.gjz_b)
    private EditText gjzB;

    private BrandFilterDlgFragment mBrandDlg;
    /**
     * Filled by getBrandList; null until that request succeeds, which makes getBrandAdapter return
     * null.
     */
    private List<BrandInfo> mBrands;
    private FilterAdapter mBrandAdapter;
    private BrandInfo mSelectedBrand;

    private FilterAdapter mModelAdapter;
    private ModelInfo mSelectedModel;
    /**
     * Models of the currently chosen brand. clearModelInfo sets this to null whenever the brand
     * changes or is reset, so getModelAdapter returns null until the new list arrives.
     */
    private List<ModelInfo> mModels;

    /**
     * Created on first use in showFilter and reused for both filters afterwards.
     */
    private PopupWindow mFilterPopup;

    private View.OnClickListener mFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initView() {
    }

    public void initData() {
        mBrandDlg = new BrandFilterDlgFragment();
        getBrandList();
    }


    @Event({R.id.rl_back,R.id.btn_search,R.id.rl_brand,R.id.rl_model})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_brand:
                showFilter(getBrandAdapter(), v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resetting the brand also drops the model, since a model list is loaded
                        // for one particular brand.
                        mSelectedBrand = null;
                        clearModelInfo();
                        mFilterPopup.dismiss();
                    }
                }, mFilterClickListener);
                break;
            case R.id.rl_model:
                showFilter(getModelAdapter(), v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectedModel = null;
                        mFilterPopup.dismiss();
                    }
                }, mFilterClickListener);
                break;
            case R.id.btn_search:
                String brandId = "";
                String modelId = "";

                // Both ids stay empty strings when nothing is selected.
                if (mSelectedBrand != null) {
                    brandId = mSelectedBrand.id;
                }
                if (mSelectedModel != null) {
                    modelId =  mSelectedModel.modelId;
                }
                String gjz = gjzB.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("extra_gjz", gjz);
                // The model id is only sent together with a brand id, and it may be empty. A brand
                // with no model puts extra_brand_id with the brand's id and extra_model_id as an
                // empty string, while no brand puts only extra_gjz.
                if (!TextUtils.isEmpty(brandId)) {
                    bundle.putString("extra_brand_id", brandId);
                    bundle.putString("extra_model_id", modelId);
                }
                m.startActivity(DataSearchResultActivity.class, bundle);

                break;
        }
    }




    private void getBrandList() {
        m.mColorService.getBrandList().enqueue(new RetrofitCallback<CommonResp<List<BrandInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<BrandInfo>>> call, Response<CommonResp<List<BrandInfo>>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<List<BrandInfo>> body = response.body();
                    if (body.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(body.msg);
                    } else {
                        // Stored for later adapter building and also handed to the brand dialog
                        // object.
                        mBrands = body.data;
                        mBrandDlg.setBrands(mBrands);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<BrandInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("获取品牌失败");
            }
        });
    }

    private void getModelList(String brandId) {
        m.mColorService.getModelList(brandId).enqueue(new RetrofitCallback<CommonResp<List<ModelInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<ModelInfo>>> call, Response<CommonResp<List<ModelInfo>>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    CommonResp<List<ModelInfo>> body = response.body();
                    if (body.code != CommonResp.CODE_SUCCESS) {
                        m.showToast(body.msg);
                    } else {
                        // Only the list is stored; the model adapter is built from it when the
                        // model filter is next opened.
                        mModels = body.data;
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResp<List<ModelInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("获取车型失败");
            }
        });
    }


    private void clearModelInfo() {
        mModels = null;
        mSelectedModel = null;
    }


    private void showFilter(FilterAdapter adapter, View anchor, View.OnClickListener reset, View.OnClickListener filter) {
        View contentView = null;
        // The popup is inflated once; later calls reuse its content view and only rebind the list,
        // buttons and cover.
        if (mFilterPopup == null) {
            contentView = getLayoutInflater().inflate(R.layout.popup_filter, null);
            mFilterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mFilterPopup.setTouchable(true);
            mFilterPopup.setOutsideTouchable(true);
            mFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } else {
            contentView = mFilterPopup.getContentView();
        }
        RecyclerView lstFilter = contentView.findViewById(R.id.lst_filter);
        // A new two column GridLayoutManager is set on each open. A null adapter, as when the list
        // has not loaded yet, leaves the grid empty.
        lstFilter.setLayoutManager(new GridLayoutManager(m.mContext, 2));
        lstFilter.setAdapter(adapter);

        Button btnReset = contentView.findViewById(R.id.btn_reset);
        Button btnFilter = contentView.findViewById(R.id.btn_filter);

        // Tapping the cover area around the list dismisses the popup, alongside the outside touch
        // setting above.
        View cover = contentView.findViewById(R.id.cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterPopup.dismiss();
            }
        });
        // Listeners are replaced on every open, so the reset button acts on whichever filter the
        // popup was opened for.
        btnReset.setOnClickListener(reset);
        btnFilter.setOnClickListener(filter);

        // Drops below the tapped row with a 10 pixel vertical offset.
        mFilterPopup.showAsDropDown(anchor, 0, 10);
    }


    private FilterAdapter getBrandAdapter() {
        // The brand adapter is cached after the first successful build, because the brand list is
        // fetched only once.
        if (mBrandAdapter != null) {
            return mBrandAdapter;
        }

        if (mBrands == null) {
            return null;
        }

        List<FilterInfo> filterInfos = new ArrayList<>();
        for (BrandInfo item : mBrands) {
            filterInfos.add(new FilterInfo(item.brandName, item));
        }
        mBrandAdapter = new FilterAdapter(filterInfos);
        mBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo item = mBrandAdapter.getItem(position);
                mSelectedBrand = (BrandInfo) item.data;
                mFilterPopup.dismiss();
                // Order matters here. The old model choice and list are cleared before the new
                // brand's models are requested, so the previous brand's models are not offered
                // while the new list loads.
                clearModelInfo();
                getModelList(mSelectedBrand.id);
            }
        });
        return mBrandAdapter;
    }

    private FilterAdapter getModelAdapter() {
        // Unlike the brand adapter, this one is rebuilt on every open, since mModels is replaced
        // each time a brand is picked.
        if (mModels == null) {
            return null;
        }

        List<FilterInfo> filterInfos = new ArrayList<>();
        for (ModelInfo item : mModels) {
            filterInfos.add(new FilterInfo(item.modelName, item));
        }
        mModelAdapter = new FilterAdapter(filterInfos);
        mModelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo item = mModelAdapter.getItem(position);
                mSelectedModel = (ModelInfo) item.data;
                mFilterPopup.dismiss();
            }
        });
        return mModelAdapter;
    }

}
