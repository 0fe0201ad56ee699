/*
 * Checks app rules that need no server: number formatting and six-digit random codes, the letter
 * and order given to brands, the colour-difference notes on search rows, and the brand dialog's
 * size together with the input filter on the L field. The last two tests build real views under
 * Robolectric. One hosts the search adapter in a bare activity, and the other opens
 * DataSearchActivity at a fixed screen size.
 */
package like.com.paintshop;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import like.com.paintshop.activity.DataSearchActivity;
import like.com.paintshop.adapter.SearchColorAdapter;
import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.utils.CodeUtils;
import like.com.paintshop.utils.FormatUtil;
import like.com.paintshop.widget.sortlist.BaseSort;
import like.com.paintshop.widget.sortlist.SortHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppHarness {
    @Test
    public void numbersAreFormattedAndCodesHaveSixDigits() {
        // format pads to the given number of decimals and rounds, so -1.234 becomes -1.23.
        // formatDelta keeps at most one decimal and drops a trailing .0, so 1.26 becomes 1.3 and
        // 2.0 becomes 2.
        assertEquals("3.50", FormatUtil.format(3.5, 2));
        assertEquals("2.00", FormatUtil.format(2, 2));
        assertEquals("-1.23", FormatUtil.format(-1.234, 2));
        assertEquals("1.3", FormatUtil.formatDelta(1.26));
        assertEquals("2", FormatUtil.formatDelta(2.0));
        assertEquals("0.5", FormatUtil.formatDelta(0.5));
        // The 200 draws sample the range. The pattern allows only six digits with no leading zero,
        // so every draw must lie in 100000–999999 even though the lower bound passed is 1.
        for (int i = 0; i < 200; i++) {
            assertTrue(String.valueOf(CodeUtils.getRandNum(1, 999999)).matches("[1-9]\\d{5}"));
        }
    }

    @Test
    public void brandsGetLettersAndSortAtFirstHashLast() {
        List<BaseSort> list = new ArrayList<>();
        // The names start with a digit, a Chinese character, an upper-case or a lower-case Latin
        // letter. The expected string shows that digits get #, Chinese names get their pinyin
        // initial, and audi gets a capital A.
        for (String name : new String[]{"3系", "长城", "Ford", "宝马", "audi", "热门", "4S"}) {
            BrandInfo b = new BrandInfo();
            b.brandName = name;
            b.setSortLetters(name);
            list.add(b);
        }
        // 热门 is given @ by hand after its letter was set, to check that @ sorts ahead of every
        // letter while # sorts after them.
        list.get(5).sortLetters = "@";
        SortHelper.sortData(list);
        StringBuilder order = new StringBuilder();
        for (BaseSort s : list) {
            order.append(s.sortLetters).append(((BrandInfo) s).brandName).append(' ');
        }
        assertEquals("@热门 Aaudi B宝马 C长城 FFord #3系 #4S ", order.toString());
    }

    @Test
    public void searchRowsLabelTheLabDifferences() {
        // A bare activity is enough to host the list. idle() then lets the RecyclerView lay out so
        // its rows exist before they are read.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new SearchColorAdapter(Arrays.asList(
                paint(52.5, 1, 3, 50, 1.5, 3), paint(40, 2, -1, 50, 0, 0.5), paint(50, 0, 2.25, 50, 0, 1))));
        host.setContentView(list);
        idle();
        // Each difference is measured minus standard, with two decimals and then a word. Row 0
        // gives L 52.5−50 = 2.50 偏浅, a 1−1.5 = −0.50 偏绿少红, and b 3−3 = 0.00 with no word but its
        // trailing space kept.
        String tail = "             制作人：王工";
        assertEquals("△L：2.50 偏浅   △a：-0.50 偏绿少红   △b：0.00 " + tail, note(list, 0));
        assertEquals("△L：-10.00 偏深   △a：2.00 偏红少绿   △b：-1.50 偏蓝少黄" + tail, note(list, 1));
        assertEquals("△L：0.00    △a：0.00    △b：1.25 偏黄少蓝" + tail, note(list, 2));
        // tv_delta shows the delta field, 3.5, with two decimals.
        assertEquals("3.50", text(row(list, 2), R.id.tv_delta));
    }

    /**
     * w360dp-h640dp at xxhdpi (3 px per dp) is a 1080 × 1920 px screen. The dialog therefore takes
     * the full width of 1080, and 97% of 1920 is 1862.4, asserted as 1862.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void brandDialogFillsTheWidthAnd97PercentOfTheHeightAndLabFilterChecksTheWholeText()
            throws Exception {
        final DataSearchActivity search = open(DataSearchActivity.class);
        EditText l = search.findViewById(R.id.et_l);
        // Inserting 4 in the middle still gives 14.23, which has two decimals. So the filter
        // judges the text as it would read after the edit, not just the typed character.
        l.setText("1.23");
        l.getText().insert(1, "4");
        assertEquals("14.23", l.getText().toString());

        // Reads the private mBrands field by reflection and waits until it is set, so the brand
        // control is clicked only after the brands have loaded.
        final Field brands = DataSearchActivity.class.getDeclaredField("mBrands");
        brands.setAccessible(true);
        waitFor(() -> brands.get(search) != null);
        click(search, R.id.tv_brand);
        DialogFragment dlg = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("brand_dlg");
        WindowManager.LayoutParams attrs = dlg.getDialog().getWindow().getAttributes();
        assertEquals(1080, attrs.width);
        assertEquals(1862, attrs.height);
    }

    private static String note(RecyclerView list, int row) {
        return text(row(list, row), R.id.tv_note);
    }

    /**
     * Builds one row from a measured Lab, a standard Lab, a fixed delta of 3.5 and the operator
     * 王工, whose name ends each note.
     */
    private static PaintInfo paint(double l, double a, double b, double sl, double sa, double sb) {
        PaintInfo p = new PaintInfo();
        p.l = l;
        p.a = a;
        p.b = b;
        p.standardL = sl;
        p.standardA = sa;
        p.standardB = sb;
        p.delta = 3.5;
        p.operatorName = "王工";
        return p;
    }
}
