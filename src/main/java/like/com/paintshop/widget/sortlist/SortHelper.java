/*
 * Copies the brands into a new BaseSort list, so sorting that list never reorders the caller's
 * list. sortData then orders a list in place with SortComparator.
 */
package like.com.paintshop.widget.sortlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import like.com.paintshop.entity.BrandInfo;

/**
 * Turns brands into sortable items and orders them by letter.
 */
public class SortHelper {
    public static List<BaseSort> toBaseSortList(List<BrandInfo> brands) {
        List<BaseSort> list = new ArrayList<>();
        list.addAll(brands);
        return list;
    }

    public static void sortData(List<BaseSort> list) {
        Collections.sort(list, new SortComparator());
    }
}
