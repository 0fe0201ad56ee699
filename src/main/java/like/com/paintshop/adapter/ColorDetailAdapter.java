/*
 * Shows one colour-detail screen as a multi-type list. The top row holds the colour data, a
 * read-only rating, a user rating and the LAB comparison. List rows hold a nested masterbatch
 * list. The bottom row holds the recalculation input. Clicks on btn_comment, iv_img and btn_cal go
 * to the owner's item-child click listener. The owner reads the user rating through the static
 * starCount and the typed amount through the item's reCalValue.
 */
package like.com.paintshop.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.BaseData;
import like.com.paintshop.entity.ColorDetail;
import like.com.paintshop.entity.MultiWrapper;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.utils.Constants;
import like.com.paintshop.utils.FormatUtil;
import like.com.paintshop.widget.RatingBar;

/**
 * 调色详情适配器
 */
public class ColorDetailAdapter extends BaseMultiItemQuickAdapter<MultiWrapper<ColorDetail>, BaseViewHolder> {
    /**
     * Static, so one value is shared by every adapter instance. Only the second rating bar's
     * listener writes it, and it keeps the last rating until that bar reports another change.
     */
    public static float starCount = 0;
    public BaseData m;

    public ColorDetailAdapter(List<MultiWrapper<ColorDetail>> data) {
        super(data);
        // Maps each wrapper type to its layout; convert's switch handles only these three types.
        addItemType(ColorDetail.TYPE_TOP, R.layout.item_color_detail_top);
        addItemType(ColorDetail.TYPE_LIST, R.layout.item_color_detail_list);
        addItemType(ColorDetail.TYPE_BOTTOM, R.layout.item_color_detail_bottom);
        mAdapters = new SparseArray<>();
    }

    /**
     * Caches nested adapters by layout position, so a rebound list row reuses its adapter instead
     * of building a new one.
     */
    private SparseArray<MasterBatchAdapter> mAdapters;

    @Override
    protected void convert(BaseViewHolder helper, MultiWrapper<ColorDetail> item) {
        switch (helper.getItemViewType()) {
            case ColorDetail.TYPE_TOP:
                topConvert(helper, item.data);
                break;
            case ColorDetail.TYPE_LIST:
                listConvert(helper, item.data);
                break;
            case ColorDetail.TYPE_BOTTOM:
                bottomConvert(helper, item.data);
                break;
        }
    }

    //获取星级
    public static float getStarCount() {
        return starCount;
    }

    private void topConvert(BaseViewHolder helper, ColorDetail item) {
        PaintInfo paintInfo = item.colorNamePO;
        // The formatted text, not the raw value, is parsed again in the difference block below, so
        // the differences use the numbers the user sees.
        String formulaL = FormatUtil.format(paintInfo.l, 2);
        String formulaA = FormatUtil.format(paintInfo.a, 2);
        String formulaB = FormatUtil.format(paintInfo.b, 2);
        RatingBar ratingBar = helper.getView(R.id.rating_bar);
        ratingBar.setStarEmptyDrawable(this.mContext.getResources().getDrawable(R.mipmap.unselect));
        ratingBar.setStarHalfDrawable(this.mContext.getResources().getDrawable(R.mipmap.selected_half));
        ratingBar.setStarFillDrawable(this.mContext.getResources().getDrawable(R.mipmap.selected));
        ratingBar.setStarCount(5);       //设置几颗星
        // star_val must hold a number, since Float.parseFloat throws on null or other text.
        ratingBar.setStar(Float.parseFloat(item.star_val));         //设置默认数
        ratingBar.halfStar(true); //设置默认是否半颗开始
        ratingBar.setmClickable(false); //设置是否可以点击
        ratingBar.setStarImageWidth(180); //设置显示的大小
        ratingBar.setStarImageHeight(180);
        ratingBar.setImagePadding(35); //设置间隔

        // The second bar takes the user's rating. It restarts at 0 on every bind, accepts taps and
        // passes each change to starCount.
        RatingBar ratingBar2 = helper.getView(R.id.rating_bar_two);
        ratingBar2.setStarEmptyDrawable(this.mContext.getResources().getDrawable(R.mipmap.unselect));
        ratingBar2.setStarHalfDrawable(this.mContext.getResources().getDrawable(R.mipmap.selected_half));
        ratingBar2.setStarFillDrawable(this.mContext.getResources().getDrawable(R.mipmap.selected));
        ratingBar2.setStarCount(5);       //设置几颗星
        ratingBar2.setStar(0);         //设置默认数
        ratingBar2.halfStar(true); //设置默认是否半颗开始
        ratingBar2.setmClickable(true); //设置是否可以点击
        ratingBar2.setStarImageWidth(180); //设置显示的大小
        ratingBar2.setStarImageHeight(180);
        ratingBar2.setImagePadding(35); //设置间隔
        ratingBar2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                starCount = ratingCount;
            }
        });//监听星级回调

        // The library sends taps on btn_comment to the owner's item-child click listener.
        helper.addOnClickListener(R.id.btn_comment);

        // The standard LAB rows appear only when their standard value is present. Both
        // ll_standard_lab and ll_l depend on standardL.
        helper.setText(R.id.tv_no, item.colorNamePO.uuid)
                .setText(R.id.tv_order_no, item.colorNamePO.order_no)
                .setText(R.id.tv_sk_address, item.colorNamePO.sk_address)
                .setText(R.id.tv_type, item.colorNamePO.memo)
                .setText(R.id.tv_car_brand, item.brandName)
                .setText(R.id.tv_car_model, item.modelName)
                .setText(R.id.tv_color_name, item.colorNamePO.colorName)
                .setText(R.id.tv_color_no, item.colorNamePO.colorNumber)
                .setVisible(R.id.ll_e, !TextUtils.isEmpty(item.delta))
                .setVisible(R.id.ll_standard_lab, !TextUtils.isEmpty(item.standardL))
                .setVisible(R.id.ll_l, !TextUtils.isEmpty(item.standardL))
                .setVisible(R.id.ll_a, !TextUtils.isEmpty(item.standardA))
                .setVisible(R.id.ll_b, !TextUtils.isEmpty(item.standardB))
                .setVisible(R.id.iv_img, !TextUtils.isEmpty(item.colorNamePO.path))
                .setText(R.id.tv_formula_l, "L：" + formulaL)
                .setText(R.id.tv_formula_a, "a：" + formulaA)
                .setText(R.id.tv_formula_b, "b：" + formulaB)
                .setText(R.id.tv_standard_l, "L：" + item.standardL)
                .setText(R.id.tv_standard_a, "a：" + item.standardA)
                .setText(R.id.tv_standard_b, "b：" + item.standardB)
                .setText(R.id.tv_e, item.delta)
                .setText(R.id.tv_update_date, item.colorNamePO.add_time)
                .addOnClickListener(R.id.iv_img);

        // Only standardL is tested, yet standardA and standardB are parsed too, so all three must
        // be numeric. Each difference is formula minus standard, and its sign picks the label. For
        // example, formula L 52.30 against standard 50.00 gives 2.30 and "偏浅"; a of −1.50 gives
        // "偏绿少红"; exactly 0 gives no label.
        if (!TextUtils.isEmpty(item.standardL)) {
            double subL = Double.valueOf(formulaL) - Double.valueOf(item.standardL);
            String diffL = subL > 0 ? "偏浅" : (subL == 0 ? "" : "偏深");

            double subA = Double.valueOf(formulaA) - Double.valueOf(item.standardA);
            String diffA = subA > 0 ? "偏红少绿" : (subA == 0 ? "" : "偏绿少红");

            double subB = Double.valueOf(formulaB) - Double.valueOf(item.standardB);
            String diffB = subB > 0 ? "偏黄少蓝" : (subB == 0 ? "" : "偏蓝少黄");

            helper.setText(R.id.tv_l, FormatUtil.format(subL, 2) + "     " + diffL)
                    .setText(R.id.tv_a, FormatUtil.format(subA, 2) + "     " + diffA)
                    .setText(R.id.tv_b, FormatUtil.format(subB, 2) + "     " + diffB);
        }
        // Loads from Constants.BASE_URL plus the relative path. With no path nothing is loaded,
        // and the view was hidden above.
        if (!TextUtils.isEmpty(item.colorNamePO.path)) {
            ImageView iv = helper.getView(R.id.iv_img);
            Glide.with(mContext).load(Constants.BASE_URL + item.colorNamePO.path).into(iv);
        }
    }

    /**
     * The layout manager is set only when a view has none, because views are recycled. The cached
     * adapter gets the new list through setNewData rather than being rebuilt.
     */
    private void listConvert(BaseViewHolder helper, ColorDetail item) {
        int position = helper.getLayoutPosition();
        RecyclerView rvList = helper.getView(R.id.lst_masterbatch);
        MasterBatchAdapter adapter = mAdapters.get(position);
        if (rvList.getLayoutManager() == null) {
            rvList.setLayoutManager(new LinearLayoutManager(mContext));
        }
        if (adapter == null) {
            adapter = new MasterBatchAdapter(item.masterBatchList);
            mAdapters.put(position, adapter);
        } else {
            adapter.setNewData(item.masterBatchList);
        }
        rvList.setAdapter(adapter);
        // The last batch's allAmount is shown as the total: batches with 10, 25 and 40 show 40. A
        // null or empty list shows 0.
        helper.setText(R.id.tv_sum_weight, "累计重量：" + FormatUtil.formatDelta((item.masterBatchList != null && item.masterBatchList.size() > 0) ? item.masterBatchList.get(item.masterBatchList.size() - 1).allAmount : 0d));
    }

    private void bottomConvert(BaseViewHolder helper, ColorDetail item) {
        EditText et = helper.getView(R.id.et_value);
        helper.setText(R.id.beizhu_txt, "喷漆备注:" + item.colorNamePO.spray_memo);
        // A rebound row keeps its field: the watcher of the row's earlier item is taken off first.
        if (et.getTag() instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    // An empty field falls back to 1000.
                    item.reCalValue = 1000;
                } else {
                    // Integer.valueOf throws NumberFormatException on text that is not an int,
                    // such as "12.5" or anything past 2147483647.
                    item.reCalValue = Integer.valueOf(value);
                }
            }
        };
        et.addTextChangedListener(watcher);
        // The tag keeps this watcher so the next bind of this view can remove it.
        et.setTag(watcher);
        // btn_cal reaches the owner, which can read the reCalValue this watcher keeps updated.
        helper.addOnClickListener(R.id.btn_cal);
    }
}
