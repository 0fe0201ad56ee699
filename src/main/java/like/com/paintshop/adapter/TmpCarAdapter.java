/*
 * Binds each Car to one row of the item_tmp_car layout by copying its four data fields, in order,
 * into the row's four text views.
 */
package like.com.paintshop.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.Car;

public class TmpCarAdapter extends BaseQuickAdapter<Car, BaseViewHolder> {
    public TmpCarAdapter(@Nullable List<Car> data) {
        super(R.layout.item_tmp_car, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Car item) {
        helper.setText(R.id.tv_data1, item.data1)
                .setText(R.id.tv_data2, item.data2)
                .setText(R.id.tv_data3, item.data3)
                .setText(R.id.tv_data4, item.data4);
    }
}
