/*
 * Lists color details saved in the local database and opens one in ColorDetailActivity when
 * tapped. getLocalDatas reads every ColorDetail row into mDetails and calls dbToObj on each. It
 * then feeds their colorNamePO values to CarAdapter in the same order, so an adapter position is
 * also an index into mDetails. A tap sends the chosen detail on as a Gson string.
 */
package like.com.paintshop.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.adapter.CarAdapter;
import like.com.paintshop.entity.ColorDetail;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.utils.gson.GsonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_local_data)
public class LocalDataActivity extends BaseActivity {

    @ViewInject(R.id.lst_cars)
    private RecyclerView mLstCars;

    private CarAdapter mCarAdapter;

    /**
     * Replaced by the database result and kept in step with the adapter's items by index.
     */
    private List<ColorDetail> mDetails = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(m.mContext);
        mLstCars.setLayoutManager(manager);
        // Created with no items; getLocalDatas appends the rows later.
        mCarAdapter = new CarAdapter(null);
        mLstCars.setAdapter(mCarAdapter);
    }

    public void initData() {
        initEvent();
        getLocalDatas();
    }

    private void initEvent() {
        mCarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ColorDetail colorDetail = mDetails.get(position);
                // These two fields are cleared before serializing, so the string passed on carries
                // no values for them. This also changes the object kept in mDetails.
                colorDetail.masterBatchListJson = null;
                colorDetail.paintInfoJson = null;
                String json = GsonUtil.gson.toJson(colorDetail);
                Bundle bundle = new Bundle();
                bundle.putString("extra_color_detail", json);
                m.startActivity(ColorDetailActivity.class, bundle);
            }
        });
    }

    @Event({R.id.rl_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


    private void getLocalDatas()  {

        // Any database or conversion error is printed, and the adapter is left without the new
        // rows.
        try {
            mDetails = m.mDb.selector(ColorDetail.class).findAll();

            List<PaintInfo> colorNamePOS = new ArrayList<>();
            for (ColorDetail item : mDetails) {
                item.dbToObj();
                colorNamePOS.add(item.colorNamePO);
            }
            mCarAdapter.addData(colorNamePOS);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
