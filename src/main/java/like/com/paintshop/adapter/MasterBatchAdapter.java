/*
 * Binds each MasterBatch to one item_masterbatch row: a running number, its name, type and two
 * amounts.
 */
package like.com.paintshop.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.MasterBatch;

/**
 * 母粒适配器
 */

public class MasterBatchAdapter extends BaseQuickAdapter<MasterBatch, BaseViewHolder>{

    public MasterBatchAdapter(@Nullable List<MasterBatch> data) {
        super(R.layout.item_masterbatch, data);
    }

    /**
     * The number column is the layout position plus one, so the first row shows "1". The amount
     * columns come from the item's getters rather than raw fields.
     */
    @Override
    protected void convert(BaseViewHolder helper, MasterBatch item) {
        helper.setText(R.id.tv_no, ""+(helper.getLayoutPosition() + 1))
                .setText(R.id.tv_name, item.colorMasterbatchName)
                .setText(R.id.tv_amount, item.getAmount())
                .setText(R.id.tv_color_type, item.colorMasterbatchType)
                .setText(R.id.tv_all_amount, item.getAllAmount());
    }
}
