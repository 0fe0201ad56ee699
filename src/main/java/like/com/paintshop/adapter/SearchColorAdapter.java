/*
 * Binds each paint search result to one row of the item_data_search layout, filling the brand,
 * model, colour name and number, order number and address text views, and the overall delta
 * formatted to two places by FormatUtil. The note line is built from the differences between the
 * measured and standard L, a and b values. Each difference is formatted to two places and followed
 * by its direction label, and the operator's name comes last.
 */
package like.com.paintshop.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import like.com.paintshop.R;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.utils.FormatUtil;

public class SearchColorAdapter extends BaseQuickAdapter<PaintInfo, BaseViewHolder> {
    public SearchColorAdapter(@Nullable List<PaintInfo> data) {
        super(R.layout.item_data_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaintInfo item) {
        StringBuilder builder = new StringBuilder();

        // The sign of each difference picks its label, and zero gives no label. For example, l 52.5
        // and standardL 50.0 give dL 2.5, labelled "偏浅".
        double dL = item.l - item.standardL;
        String dLTitle = dL > 0 ? "偏浅" : dL == 0 ? "" : "偏深";

        double dA = item.a - item.standardA;
        String dATitle =  dA > 0 ? "偏红少绿" : dA == 0 ? "" : "偏绿少红";

        double dB = item.b - item.standardB;
        String dBTitle =  dB > 0 ? "偏黄少蓝" : dB == 0 ? "" : "偏蓝少黄";

        // Each difference is followed by a space and then its label, so a zero difference leaves a
        // trailing space. The parts are separated by runs of spaces, not line breaks.
        builder.append("△L：" + FormatUtil.format(dL, 2) + " " + dLTitle)
                .append("   △a：" + FormatUtil.format(dA, 2) + " " + dATitle)
                .append("   △b：" + FormatUtil.format(dB, 2) + " " + dBTitle)
                .append("             制作人：" + item.operatorName);

        // Each setText returns the same helper, so the calls can be chained. The StringBuilder is
        // passed directly as the CharSequence text.
        helper.setText(R.id.tv_brand, item.brandName)
                .setText(R.id.tv_model, item.modelName)
                .setText(R.id.tv_color_name, item.colorName)
                .setText(R.id.tv_color_no, item.colorNumber)
                .setText(R.id.tv_delta, FormatUtil.format(item.delta, 2))
                .setText(R.id.tv_note, builder)
                .setText(R.id.tv_order_no, item.order_no)
                .setText(R.id.tv_sk_address, item.sk_address)
        ;
    }
}
