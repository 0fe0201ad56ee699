/*
 * Shows one color formula's detail as three list rows, taken either from a ColorDetail passed as
 * JSON in the intent or from a server fetch keyed by the color name id and the stored "phone"
 * value. The delta and standard L/a/b values are kept in fields and written onto the detail each
 * time setupView rebuilds the rows, so the intent's values replace the server's. Row child clicks
 * open an image preview, send a star rating and then refetch, or rescale the batch amounts to a
 * total. The save button stores the detail in the database and closes the screen.
 */
package like.com.paintshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.adapter.ColorDetailAdapter;
import like.com.paintshop.dialog.PreviewDialogFragment;
import like.com.paintshop.entity.ColorDetail;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.MasterBatch;
import like.com.paintshop.entity.MultiWrapper;
import like.com.paintshop.entity.StarEntity;
import like.com.paintshop.network.RetrofitCallback;
import like.com.paintshop.utils.Constants;
import like.com.paintshop.utils.SharePreferencesUtil;
import like.com.paintshop.utils.gson.GsonUtil;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_color_detail)
public class ColorDetailActivity extends BaseActivity {
    @ViewInject(R.id.lst_detail)
    private RecyclerView mLstDetail;

    private ColorDetailAdapter mDetailAdapter;
    /**
     * Sent with both the detail fetch and the star rating; taken from its own extra, or from the
     * JSON detail when that extra is given.
     */
    private String mColorNameId;
    /**
     * This field and the three below are copied onto mColorDetail in every setupView call.
     */
    private String mDelta;
    private String mStandardL;
    private String mStandardA;
    private String mStandardB;
    /**
     * The one object behind every row; null until the JSON is parsed or a fetch succeeds, and
     * while null, save and setupView do nothing.
     */
    private ColorDetail mColorDetail;

    /**
     * Created once in initView and reused for every image tap.
     */
    private PreviewDialogFragment mPreviewDlg;

    /**
     * Extra keys read in initData; EXTRA_COLOR_DETAIL holds a ColorDetail as JSON and, when
     * present, also skips the network fetch.
     */
    public static final String EXTRA_COLOR_NAME_ID = "extra_color_name_id";
    public static final String EXTRA_DELTA = "extra_delta";
    public static final String EXTRA_STANDARD_L = "extra_standard_l";
    public static final String EXTRA_STANDARD_A = "extra_standard_a";
    public static final String EXTRA_STANDARD_B = "extra_standard_b";
    public static final String EXTRA_COLOR_DETAIL = "extra_color_detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initEvent in initData attaches its listener to the
        // adapter created there.
        initView();
        initData();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(m.mContext);
        mLstDetail.setLayoutManager(manager);

        // Starts with no rows; setupView supplies them.
        mDetailAdapter = new ColorDetailAdapter(null);
        mLstDetail.setAdapter(mDetailAdapter);

        mPreviewDlg = new PreviewDialogFragment();
    }

    public void initData() {
        initEvent();

        Intent intent = getIntent();

        // Each extra is optional; a missing one leaves its field null, and setupView then writes
        // that null onto the detail.
        if (intent.hasExtra(EXTRA_COLOR_NAME_ID)) {
            mColorNameId = intent.getStringExtra(EXTRA_COLOR_NAME_ID);
        }

        if (intent.hasExtra(EXTRA_DELTA)) {
            mDelta = intent.getStringExtra(EXTRA_DELTA);
        }

        if (intent.hasExtra(EXTRA_STANDARD_L)) {
            mStandardL = intent.getStringExtra(EXTRA_STANDARD_L);
        }

        if (intent.hasExtra(EXTRA_STANDARD_A)) {
            mStandardA = intent.getStringExtra(EXTRA_STANDARD_A);
        }

        if (intent.hasExtra(EXTRA_STANDARD_B)) {
            mStandardB = intent.getStringExtra(EXTRA_STANDARD_B);
        }

        if (intent.hasExtra(EXTRA_COLOR_DETAIL)) {
            String json = intent.getStringExtra(EXTRA_COLOR_DETAIL);
            mColorDetail = GsonUtil.gson.fromJson(json, ColorDetail.class);
            // The parsed detail's own id, delta and L/a/b overwrite any single extras read above,
            // so the JSON wins when both are given.
            mColorNameId = mColorDetail.colorNameId;
            mDelta = mColorDetail.delta;
            mStandardL = mColorDetail.standardL;
            mStandardA = mColorDetail.standardA;
            mStandardB = mColorDetail.standardB;
            setupView();
        } else {
            // Without the JSON, the id comes only from EXTRA_COLOR_NAME_ID and is sent as null if
            // that extra was absent.
            getColorDetail();
        }
    }

    private void initEvent() {
        mDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_img:
                        // Every row wraps the same mColorDetail, whichever row was tapped.
                        MultiWrapper<ColorDetail> multiWrapper = mDetailAdapter.getItem(position);
                        ColorDetail colorDetail = multiWrapper.data;
                        // The image path from the server is appended to the server's base address.
                        mPreviewDlg.setUrl(Constants.BASE_URL + colorDetail.colorNamePO.path);
                        mPreviewDlg.show(getSupportFragmentManager(), "preview_dlg");
                        break;

                    case R.id.btn_comment:
                        // Sends the stored "phone" value, the star count from ColorDetailAdapter's
                        // static getter, and the color name id.
                        m.mColorService.saveStar(SharePreferencesUtil.getStr(ColorDetailActivity.this, "phone"),
                                String.valueOf(ColorDetailAdapter.getStarCount()), mColorNameId).enqueue(new RetrofitCallback<CommonResp<StarEntity>>() {
                            @Override
                            public void onResponse(Call<CommonResp<StarEntity>> call, Response<CommonResp<StarEntity>> response) {
                                super.onResponse(call, response);

                                // A failed HTTP status or an empty body ends the handler with no
                                // message, after the base callback has run.
                                if (!response.isSuccessful()) return;
                                if (response.body() == null) {
                                    return;
                                }

                                CommonResp<StarEntity> commonResp = response.body();
                                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                                    m.showToast(commonResp.msg);
                                } else {
                                    m.showToast("评分成功");
                                    // The refetch replaces mColorDetail with the server's copy, so
                                    // any amounts rescaled locally are lost.
                                    getColorDetail();
                                }
                            }

                            @Override
                            public void onFailure(Call<CommonResp<StarEntity>> call, Throwable t) {
                                super.onFailure(call, t);
                            }
                        });
                        break;

                    case R.id.btn_cal:
                        MultiWrapper<ColorDetail> wrapper = mDetailAdapter.getItem(position);
                        ColorDetail colorData = wrapper.data;
                        // A reCalValue of 0 falls back to a total of 1000.
                        int total = colorData.reCalValue;
                        if (total == 0) {
                            total = 1000;
                        }
                        reCal(colorData, total);
                        break;
                }
            }
        });
    }

    // Scales each batch amount so that all amounts add up to the given total
    private void reCal(ColorDetail colorDetail, int total) {
        List<MasterBatch> masterBatchList = colorDetail.masterBatchList;
        // Example: amounts 30, 50 and 20 give allSum 100; with total 1000 they become 300, 500 and
        // 200. The list is changed in place, so mColorDetail itself holds the new amounts and a
        // later save stores them.
        double allSum = 0.0;
        for (int i = 0; i < masterBatchList.size(); i++) {
            MasterBatch masterBatch = masterBatchList.get(i);
            allSum += masterBatch.amount;
        }

        for (int i = 0; i < masterBatchList.size(); i++) {
            MasterBatch masterBatch = masterBatchList.get(i);
            masterBatch.amount = total * masterBatch.amount / allSum;
        }

        // Rebuilding also reruns calSum, so the running totals follow the new amounts.
        setupView();
    }

    @Event({
            R.id.tv_save,
            R.id.rl_back
    })
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_save:
                if (mColorDetail != null) {
                    try {
                        // The id is copied from the nested colorNamePO before objToDb and
                        // saveOrUpdate, so the stored record carries that object's id.
                        mColorDetail.colorNameId = mColorDetail.colorNamePO.colorNameId;
                        mColorDetail.objToDb();
                        m.mDb.saveOrUpdate(mColorDetail);
                        // The toast is shown after finish(). On DbException the screen stays open
                        // and says that the save failed.
                        finish();
                        m.showToast("保存成功");
                    } catch (DbException e) {
                        e.printStackTrace();
                        m.showToast("保存失败");
                    }
                }
                break;

            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getColorDetail() {
        // On success the result replaces mColorDetail as a whole; a non-success code passes the
        // server's msg to m.showToast instead.
        m.mColorService.getColorDetail(mColorNameId, SharePreferencesUtil.getStr(ColorDetailActivity.this, "phone")).enqueue(new RetrofitCallback<CommonResp<ColorDetail>>() {
            @Override
            public void onResponse(Call<CommonResp<ColorDetail>> call, Response<CommonResp<ColorDetail>> response) {
                super.onResponse(call, response);

                if (!response.isSuccessful()) return;
                if (response.body() == null) {
                    return;
                }

                CommonResp<ColorDetail> commonResp = response.body();
                if (commonResp.code != CommonResp.CODE_SUCCESS) {
                    m.showToast(commonResp.msg);
                } else {
                    mColorDetail = commonResp.data;
                    setupView();
                }
            }

            @Override
            public void onFailure(Call<CommonResp<ColorDetail>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void setupView() {
        // Returns early while no detail has arrived, for example after a failed fetch.
        if (mColorDetail == null) return;

        calSum();
        // Written on every rebuild, so the intent's values replace whatever delta and standards
        // the server sent.
        mColorDetail.delta = mDelta;
        mColorDetail.standardL = mStandardL;
        mColorDetail.standardA = mStandardA;
        mColorDetail.standardB = mStandardB;
        // Three rows tagged top, list and bottom, all wrapping the same mColorDetail.
        List<MultiWrapper<ColorDetail>> multiWrapperArrayList = new ArrayList<>();
        multiWrapperArrayList.add(new MultiWrapper<>(ColorDetail.TYPE_TOP, mColorDetail));
        multiWrapperArrayList.add(new MultiWrapper<>(ColorDetail.TYPE_LIST, mColorDetail));
        multiWrapperArrayList.add(new MultiWrapper<>(ColorDetail.TYPE_BOTTOM, mColorDetail));
        mDetailAdapter.setNewData(multiWrapperArrayList);

        // After a 300 ms delay the list is moved back to its first row, so a rebuild after rating
        // or rescaling starts from the top.
        m.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLstDetail.scrollToPosition(0);
            }
        }, 300);
    }

    // Running total of the amounts up to and including each batch
    private void calSum() {
        // Example: amounts 30, 50 and 20 give allAmount 30, 80 and 100. Each batch re-adds every
        // amount from the start, so the work grows with the square of the list length.
        int index = 0;
        for (MasterBatch masterBatch : mColorDetail.masterBatchList) {
            masterBatch.allAmount = 0.0;
            for (int i = 0; i <= index; i++) {
                masterBatch.allAmount += mColorDetail.masterBatchList.get(i).amount;
            }
            ++index;
        }
    }

}
