package like.com.paintshop.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps at most two digits after the decimal point.
 */
public class DecimalInputFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text the field would hold if this edit were accepted.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int dot = result.indexOf(".");
        if (dot >= 0 && result.length() - dot - 1 > DECIMAL_DIGITS) {
            return "";
        }
        return null;
    }
}
