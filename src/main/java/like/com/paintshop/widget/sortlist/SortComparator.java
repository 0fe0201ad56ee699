/*
 * Orders BaseSort items by sortLetters, putting "@" first, "#" last and the other letters
 * alphabetically.
 */
package like.com.paintshop.widget.sortlist;

import java.util.Comparator;

/**
 * 比较器
 */
public class SortComparator implements Comparator<BaseSort> {

    @Override
    public int compare(BaseSort o1, BaseSort o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        // For ["#","B","@","A"], the result is ["@","A","B","#"].
        if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
            return 1;
        }
        return o1.sortLetters.compareTo(o2.sortLetters);
    }

}
