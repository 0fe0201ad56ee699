/*
 * Base list adapter that groups BaseSort rows under letter headers. getView gets the row from the
 * subclass, then shows the header only on the first row whose sortLetters starts with the same
 * character and hides it on the others. Sections are char codes of sortLetters, not indexes into
 * getSections. Headers mark contiguous groups only when the list is already ordered, for example
 * with SortComparator.
 */
package like.com.paintshop.widget.sortlist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;
import java.util.Locale;

/**
 * 需要继承实现已经继承 SectionIndexer
 */
public abstract class BaseSortAdapter extends BaseAdapter implements SectionIndexer {

    protected List<BaseSort> mSorts = null;

    public BaseSortAdapter(List<BaseSort> mSorts) {
        this.mSorts = mSorts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = showView(position, convertView, parent);
        final BaseSort baseSort = mSorts.get(position);
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (section != -1) {
            // For rows "A","A","B", rows 0 and 2 show headers and row 1 hides its header.
            if (position == getPositionForSection(section)) {
                showLetterHeader(view, baseSort);
            } else {
                hideLetterHeader(view);
            }
        }
        return view;
    }

    /**
     * 获取Item视图布局
     *
     * @param position    位置
     * @param convertView 转换view
     * @param parent      父布局
     * @return 要展示的视图
     */
    protected abstract View showView(int position, View convertView, ViewGroup parent);

    /**
     * 显示首字母header
     */
    protected abstract void showLetterHeader(View view, BaseSort baseSort);

    /**
     * 隐藏首字母
     */
    protected abstract void hideLetterHeader(View view);

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        if (TextUtils.equals("", mSorts.get(position).sortLetters)) {
            return -1;
        } else {
            // The section is the first character's code, so "B" gives 66.
            return mSorts.get(position).sortLetters.charAt(0);
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // The scan is bounded by the subclass's getCount, which must not exceed mSorts.size().
        // Each call is linear, so every getView does a linear scan.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mSorts.get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
                if (firstChar ==   section ) {
                    return i;
                }
            }
        }
        // -1 when no item's sortLetters starts with this character.
        return -1;
    }


    @Override
    public Object[] getSections() {
        // No section label array is provided to SectionIndexer callers.
        return null;
    }
}
