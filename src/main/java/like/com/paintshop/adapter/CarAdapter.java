/*
 * Binds each PaintInfo to one row of item_car, filling seven text views from its fields.
 */
package like.com.paintshop.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.PaintInfo;

public class CarAdapter extends BaseQuickAdapter<PaintInfo, BaseViewHolder>{

    public CarAdapter(@Nullable List<PaintInfo> data) {
        super(R.layout.item_car, data);
    }

    /**
     * Each field goes straight into its text view, and the setText calls are chained on the
     * helper.
     */
    @Override
    protected void convert(BaseViewHolder helper, PaintInfo item) {
        helper.setText(R.id.tv_brand_name, item.brandName)
                .setText(R.id.tv_model_name, item.modelName)
                .setText(R.id.tv_color_name, item.colorName)
                .setText(R.id.tv_operator, item.operatorName)
                .setText(R.id.tv_color_number, item.colorNumber)
                .setText(R.id.tv_order_no, item.order_no)
                .setText(R.id.tv_sk_address, item.sk_address);
    }
}
