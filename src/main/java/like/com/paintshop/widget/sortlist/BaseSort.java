/*
 * Derives a one-letter group key from a Chinese name via pinyin, for A–Z grouped lists.
 */
package like.com.paintshop.widget.sortlist;

import com.blankj.utilcode.util.PinyinUtils;

import java.util.Locale;

/**
 * 排序的实体类，只要是通讯录类似的都可以按a-z排序
 * 需要继承本类
 */
public class BaseSort {

    public String sortLetters;


    /**
     * 设置字符序列
     *
     * @param name 名称(汉语)
     */
    public void setSortLetters(String name) {
        // Names starting with 长 go straight to "C" without pinyin conversion.
        if (name.startsWith("长")){
            this.sortLetters="C";
            return;
        }
        //汉字转换成拼音
        String pinyin = PinyinUtils.ccs2Pinyin(name);
        // The first pinyin character is upper-cased; anything outside A–Z, such as digits or
        // symbols, is grouped under "#".
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
        if (sortString.matches("[A-Z]")) {
            this.sortLetters =sortString.toUpperCase(Locale.getDefault());
        } else {
            this.sortLetters = "#";
        }
    }
}
