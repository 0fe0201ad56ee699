/*
 * Shows each FilterInfo as one item_filter row with only its name.
 */
package like.com.paintshop.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.FilterInfo;

public class FilterAdapter extends BaseQuickAdapter<FilterInfo, BaseViewHolder>{

    public FilterAdapter(@Nullable List<FilterInfo> data) {
        super(R.layout.item_filter, data);
    }

    /**
     * Only the name field is bound; other FilterInfo fields are not shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, FilterInfo item) {

        helper.setText(R.id.tv_name, item.name);

    }
}
