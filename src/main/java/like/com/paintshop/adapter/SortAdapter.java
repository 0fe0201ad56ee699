/*
 * Shows brands in sort-letter order and shows a letter header only above the first row of each
 * letter group. As a SectionIndexer, a section number here is the character code of a row's first
 * sort letter. getPositionForSection maps that code to the first row starting with the letter, and
 * getSectionForPosition maps a row back to its code. Items are cast to BrandInfo when bound, so
 * the data must hold BrandInfo entries.
 */
package like.com.paintshop.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import like.com.paintshop.R;
import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.widget.sortlist.BaseSort;

public class SortAdapter extends BaseQuickAdapter<BaseSort, BaseViewHolder> implements SectionIndexer {

    public SortAdapter(@LayoutRes int layoutResId, @Nullable List<BaseSort> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseSort item) {
        int position = helper.getLayoutPosition();
        int section = getSectionForPosition(position);
        BrandInfo info = (BrandInfo) item;
        // A row with empty sort letters gets section -1, and its header visibility is not set
        // here.
        if (section != -1) {
            // Only the first row of a group gets the header. For example, with rows A, A, B, row 2
            // is the first B and shows "B", while row 1 hides its header.
            if (position == getPositionForSection(section)) {
                helper.setVisible(R.id.tv_header, true)
                        .setText(R.id.tv_header, item.sortLetters);
            } else {
                helper.setVisible(R.id.tv_header, false);
            }
        }

        helper.setText(R.id.tv_name, info.brandName);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = getData().get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr)) {
                // Only the stored letter is upper-cased, not sectionIndex, so callers pass
                // upper-case codes. For example, 'A' (65) matches a row sorted as "a". Returns -1
                // when no row starts with that letter.
                char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // An empty sort string means the row belongs to no section.
        if (TextUtils.equals("", getData().get(position).sortLetters)) {
            return -1;
        }

        // Returns the raw character code, without the upper-casing that getPositionForSection
        // applies.
        return getData().get(position).sortLetters.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
