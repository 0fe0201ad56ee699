// Stand-in for utilcode's PinyinUtils.ccs2Pinyin, which utilcode 1.30.7 lacks; uses pinyin4j.
package com.blankj.utilcode.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * Chinese characters become their first pinyin reading, lowercase and without tones, joined with
     * no separator; other characters are kept as they are. For example "宝马X5" gives "baomaX5".
     */
    public static String ccs2Pinyin(CharSequence ccs) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ccs.length(); i++) {
            char c = ccs.charAt(i);
            String[] pinyins;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (pinyins == null || pinyins.length == 0) {
                sb.append(c);
            } else {
                sb.append(pinyins[0]);
            }
        }
        return sb.toString();
    }
}
