/*
 * Collects a brand, an optional model and three L, a, b values, then starts
 * DataSearchResultActivity with them as extras. The brand list is fetched once at start and handed
 * to a brand dialog; choosing a brand clears the model and fetches that brand's models, which the
 * model popup then lists. Brand and model are sent as "0" when none is chosen, and each L/a/b
 * value is parsed and passed through FormatUtil.format with 2. The choice lives in mSelectedBrand
 * and mSelectedModel, which the dialog listener, the popup adapters and the reset buttons all
 * write.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import like.com.paintshop.utils.DecimalInputFilter;
import like.com.paintshop.utils.FormatUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_data_search)
public class DataSearchActivity extends BaseActivity {
    @ViewInject(R.id.tv_brand)
    private TextView mTvBrand;

    @ViewInject(R.id.tv_model)
    private TextView mTvModel;

    @ViewInject(R.id.et_l)
    private EditText mEtL;

    @ViewInject(R.id.et_a)
    private EditText mEtA;

    @ViewInject(R.id.et_b)
    private EditText mEtB;

    /**
     * Filled by getBrandList; given to the brand dialog and read by getBrandAdapter.
     */
    private List<BrandInfo> mBrands;
    /**
     * Null means no brand is chosen, which the search sends as "0".
     */
    private BrandInfo mSelectedBrand;

    /**
     * Models of the chosen brand; null until getModelList succeeds and reset to null on every
     * brand change, so the popup cannot show a previous brand's models.
     */
    private List<ModelInfo> mModels;
    private ModelInfo mSelectedModel;

    /**
     * A single popup built on first use; each showFilter call rewires its list and buttons.
     */
    private PopupWindow mFilterPopup;

    /**
     * mBrandAdapter is built once and cached; mModelAdapter is rebuilt on every getModelAdapter
     * call.
     */
    private FilterAdapter mBrandAdapter;
    private FilterAdapter mModelAdapter;
    private View.OnClickListener mFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private BrandFilterDlgFragment mBrandDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
        // All three L/a/b fields get their own DecimalInputFilter.
        mEtL.setFilters(new InputFilter[]{new DecimalInputFilter()});
        mEtA.setFilters(new InputFilter[]{new DecimalInputFilter()});
        mEtB.setFilters(new InputFilter[]{new DecimalInputFilter()});
    }

    public void initData() {
        // The dialog exists before getBrandList runs, so the brand callback always has a dialog to
        // fill.
        mBrandDlg = new BrandFilterDlgFragment();
        mBrandDlg.setListener(new BrandFilterDlgFragment.Listener() {
            @Override
            public void onSelect(BrandInfo info) {
                mSelectedBrand = info;
                mTvBrand.setText(mSelectedBrand.brandName);

                // The model is cleared before the fetch; getModelList later drops any answer whose
                // brand is no longer the chosen one.
                clearModelInfo();
                getModelList(mSelectedBrand.id);
                mBrandDlg.dismiss();
            }

            @Override
            public void onReset() {
                // Reset clears the brand and, through clearModelInfo, the model too.
                mTvBrand.setText("");
                mSelectedBrand = null;
                clearModelInfo();
                mBrandDlg.dismissAllowingStateLoss();
            }
        });
        getBrandList();
    }

    @Event({
            R.id.btn_search,
            R.id.rl_back,
            R.id.tv_brand,
            R.id.tv_model
    })
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_brand:
                mBrandDlg.show(getSupportFragmentManager(), "brand_dlg");
                break;

            case R.id.tv_model:
                // Until models arrive, getModelAdapter returns null and the popup's list gets no
                // adapter, so it shows no rows.
                showFilter(getModelAdapter(), v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup's reset button clears only the model choice.
                        mTvModel.setText("");
                        mSelectedModel = null;

                        mFilterPopup.dismiss();
                    }
                }, mFilterClickListener);
                break;

            case R.id.rl_back:
                finish();
                break;

            case R.id.btn_search:
                // Sent as "0" unless a brand or model is chosen.
                String brandId = "0";
                String modelId = "0";

                if (mSelectedBrand != null) {
                    brandId = mSelectedBrand.id;
                }

                if (mSelectedModel != null) {
                    modelId = mSelectedModel.modelId;
                }

                // All three values are required, while brand and model are optional.
                if (TextUtils.isEmpty(mEtL.getText().toString()) || TextUtils.isEmpty(mEtA.getText().toString())
                        || TextUtils.isEmpty(mEtB.getText().toString())) {
                    m.showToast("请输入L a b");
                    return;
                }

                String l = mEtL.getText().toString();
                String a = mEtA.getText().toString();
                String b = mEtB.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("extra_brand_id", brandId);
                bundle.putString("extra_model_id", modelId);
                // Each value is parsed as a double and passed to FormatUtil.format with 2 before
                // being sent as a string. A field holding no number, such as "-" or ".", is asked
                // for again.
                try {
                    bundle.putString("extra_l", FormatUtil.format(Double.valueOf(l), 2));
                    bundle.putString("extra_a", FormatUtil.format(Double.valueOf(a), 2));
                    bundle.putString("extra_b", FormatUtil.format(Double.valueOf(b), 2));
                } catch (NumberFormatException e) {
                    m.showToast("请输入L a b");
                    return;
                }
                // Passes both ids and the three formatted values under the extra_ keys set above.
                m.startActivity(DataSearchResultActivity.class, bundle);
                break;
        }
    }

    /**
     * On success the list is stored and handed to the dialog; on network failure a message is
     * shown. An HTTP error or empty body ends the handler with no message.
     */
    private void getBrandList() {
        m.mColorService.getBrandList().enqueue(new RetrofitCallback<CommonResp<List<BrandInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<BrandInfo>>> call, Response<CommonResp<List<BrandInfo>>> response) {
                super.onResponse(call, response);

                if (!response.isSuccessful()) return;
                if (response.body() == null) {
                    return;
                }

                CommonResp<List<BrandInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                } else {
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

    /**
     * brandId is kept final so the answer can be compared with the brand chosen when it arrives.
     */
    private void getModelList(final String brandId) {
        m.mColorService.getModelList(brandId).enqueue(new RetrofitCallback<CommonResp<List<ModelInfo>>>() {
            @Override
            public void onResponse(Call<CommonResp<List<ModelInfo>>> call, Response<CommonResp<List<ModelInfo>>> response) {
                super.onResponse(call, response);
                // An answer for a brand that is no longer chosen is dropped.
                if (mSelectedBrand == null || !brandId.equals(mSelectedBrand.id)) return;

                if (!response.isSuccessful()) return;
                if (response.body() == null) {
                    return;
                }

                CommonResp<List<ModelInfo>> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                } else {
                    mModels = commonResp.data;
                }
            }

            // This path does not check the chosen brand, so a failed request for an earlier brand
            // still shows its message.
            @Override
            public void onFailure(Call<CommonResp<List<ModelInfo>>> call, Throwable t) {
                super.onFailure(call, t);
                m.showToast("获取车型失败");
            }
        });
    }

    /**
     * Called on every brand selection and reset, so a model never outlives the brand it was chosen
     * under.
     */
    private void clearModelInfo() {
        mTvModel.setText("");
        mModels = null;
        mSelectedModel = null;
    }

    private void showFilter(FilterAdapter adapter, View parent, View.OnClickListener resetClickListener, View.OnClickListener filterClickListener) {
        View popupView = null;
        // The first call inflates the layout and creates the popup; later calls reuse its content
        // view.
        if (mFilterPopup == null) {
            popupView = getLayoutInflater().inflate(R.layout.popup_filter, null);
            // Fills the parent both ways and is focusable, and touches outside it may close it.
            mFilterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mFilterPopup.setTouchable(true);
            mFilterPopup.setOutsideTouchable(true);
            mFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } else {
            popupView = mFilterPopup.getContentView();
        }

        // Each call sets a fresh two-column grid layout manager and the given adapter, so one
        // popup can show any list.
        RecyclerView listFilter = popupView.findViewById(R.id.lst_filter);
        listFilter.setLayoutManager(new GridLayoutManager(m.mContext, 2));
        listFilter.setAdapter(adapter);

        Button btnReset = popupView.findViewById(R.id.btn_reset);
        Button btnFilter = popupView.findViewById(R.id.btn_filter);
        // Tapping the cover view closes the popup.
        View ivCover = popupView.findViewById(R.id.cover);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterPopup.dismiss();
            }
        });
        // The listeners passed in replace those set by earlier calls on the same buttons.
        btnReset.setOnClickListener(resetClickListener);
        btnFilter.setOnClickListener(filterClickListener);

        // Shown under the tapped view, 10 pixels lower.
        mFilterPopup.showAsDropDown(parent, 0, 10);
    }

    /**
     * Returns the cached adapter if built; otherwise returns null until the brand list has
     * arrived, then builds and caches it.
     */
    private FilterAdapter getBrandAdapter() {
        if (mBrandAdapter != null) return mBrandAdapter;
        if (mBrands == null) return null;

        List<FilterInfo> data = new ArrayList<>();
        for (int i = 0; i < mBrands.size(); i++) {
            BrandInfo brandInfo = mBrands.get(i);
            FilterInfo filterInfo = new FilterInfo(brandInfo.brandName, brandInfo);
            data.add(filterInfo);
        }
        mBrandAdapter = new FilterAdapter(data);
        mBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo filterInfo = mBrandAdapter.getItem(position);
                // Same steps as the dialog's onSelect: record the brand, close the popup, clear
                // the model and fetch that brand's models.
                mSelectedBrand = (BrandInfo) filterInfo.data;
                mFilterPopup.dismiss();
                mTvBrand.setText(mSelectedBrand.brandName);

                clearModelInfo();
                getModelList(mSelectedBrand.id);
            }
        });
        return mBrandAdapter;
    }

    private FilterAdapter getModelAdapter() {
        // Rebuilt from the current mModels on every call, so a newly chosen brand's models appear;
        // null while none are loaded.
        if (mModels == null) return null;

        List<FilterInfo> data = new ArrayList<>();
        for (int i = 0; i < mModels.size(); i++) {
            ModelInfo modelInfo = mModels.get(i);
            FilterInfo filterInfo = new FilterInfo(modelInfo.modelName, modelInfo);
            data.add(filterInfo);
        }
        mModelAdapter = new FilterAdapter(data);
        mModelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterInfo filterInfo = mModelAdapter.getItem(position);
                // Records the model and shows its name before closing the popup.
                mSelectedModel = (ModelInfo) filterInfo.data;
                mTvModel.setText(mSelectedModel.modelName);
                mFilterPopup.dismiss();
            }
        });
        return mModelAdapter;
    }

}
