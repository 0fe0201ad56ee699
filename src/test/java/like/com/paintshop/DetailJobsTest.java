/*
 * Drives the colour detail screen with a colour id and standard L, a and b values passed as
 * extras. It checks the differences shown, the photo preview, star rating, rescaling of
 * masterbatch amounts and saving to the local database. The second test saves two colours, finds
 * them in the local data list and reopens one from the intent its row starts.
 */
package like.com.paintshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.time.Duration;

import like.com.paintshop.activity.ColorDetailActivity;
import like.com.paintshop.activity.LocalDataActivity;
import like.com.paintshop.activity.MainActivity;
import like.com.paintshop.activity.SettingsActivity;
import like.com.paintshop.entity.ColorDetail;
import like.com.paintshop.utils.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailJobsTest extends AppHarness {
    @Test
    public void colourDetailShowsRatesRescalesAndSaves() throws Exception {
        login();
        // With empty standard values, the row that shows the standard Lab is hidden.
        View blank = row(detail("3", "", "", ""), 0);
        assertEquals(View.INVISIBLE, blank.findViewById(R.id.ll_standard_lab).getVisibility());
        ColorDetailActivity d = detail("3", "30", "5", "-39.58");
        View top = row(d, 0);
        assertEquals("L：34.97", text(top, R.id.tv_formula_l));
        // Differences are formula minus standard: L gives 34.97 − 30 = 4.97.
        assertEquals("4.97     偏浅", text(top, R.id.tv_l));
        assertEquals("-0.38     偏绿少红", text(top, R.id.tv_a));
        assertEquals("0.00     ", text(top, R.id.tv_b));
        assertEquals("1.23", text(top, R.id.tv_e));
        // Each masterbatch shows its amount and the running total: 3.6, then 3.6 + 1.5 = 5.1, then
        // 5.1 + 0.4 = 5.5.
        assertEquals("3.6/3.6 1.5/5.1 0.4/5.5 累计重量：5.5", amounts(d));

        click(top.findViewById(R.id.iv_img));
        DialogFragment dlg = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("preview_dlg");
        assertTrue(dlg.getDialog().isShowing());
        View photo = dlg.getDialog().findViewById(R.id.iv_preview);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on the photo, which must dismiss the
        // preview dialog.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertNull(d.getSupportFragmentManager().findFragmentByTag("preview_dlg"));

        // Picks a rating other than the one shown (2 if four stars are filled, otherwise 4), so
        // the refreshed bar can prove the save.
        int rating = stars(top.findViewById(R.id.rating_bar)) == 4 ? 2 : 4;
        // The second bar's child at rating − 1 is the star whose tap sets that rating.
        click(((ViewGroup) top.findViewById(R.id.rating_bar_two)).getChildAt(rating - 1));
        click(top.findViewById(R.id.btn_comment));
        waitForToast("评分成功");
        waitFor(() -> stars(row(d, 0).findViewById(R.id.rating_bar)) == rating);

        rescale(d, "12345678901");
        // Eleven digits are typed and nine are kept, so the total field holds at most nine
        // characters.
        assertEquals("123456789", text(row(d, 2), R.id.et_value));
        rescale(d, "1100");
        // Each amount scales by new total over old: 3.6 × 1100 / 5.5 = 720, 1.5 × 1100 / 5.5 =
        // 300, 0.4 × 1100 / 5.5 = 80.
        assertEquals("720/720 300/1020 80/1100 累计重量：1100", amounts(d));
        rescale(d, "");
        // An empty total falls back to 1000. Then 3.6 × 1000 / 5.5 = 654.545… is shown as 654.5,
        // and the running totals are 927.3 and 1000.
        assertEquals("654.5/654.5 272.7/927.3 72.7/1000 累计重量：1000", amounts(d));
        RecyclerView lst = d.findViewById(R.id.lst_detail);
        // Setting the same adapter again binds every row anew, and the rescaled amounts must
        // survive that.
        lst.setAdapter(lst.getAdapter());
        assertEquals("654.5/654.5 272.7/927.3 72.7/1000 累计重量：1000", amounts(d));

        click(d, R.id.tv_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        // The saved record is keyed by the colour id "3". After dbToObj, the stored amount is the
        // unrounded 1000 × 3.6 / 5.5, not the 654.5 shown.
        ColorDetail saved = DBHelper.getDbManager().findById(ColorDetail.class, "3");
        saved.dbToObj();
        assertEquals(1000 * 3.6 / 5.5, saved.masterBatchList.get(0).amount, 1e-9);
        assertEquals("星空蓝", saved.colorNamePO.colorName);
    }

    @Test
    public void savedFormulasListAndOpenOffline() {
        MainActivity main = login();
        // Colour 12 is rescaled to 4600 before saving; colour 13 is saved as loaded.
        ColorDetailActivity d = detail("12", "50", "-1.6", "-3");
        rescale(d, "4600");
        click(d, R.id.tv_save);
        click(detail("13", "60", "2", "15"), R.id.tv_save);

        click(main, R.id.rl_settings);
        click(follow(SettingsActivity.class), R.id.rl_local_data);
        LocalDataActivity local = follow(LocalDataActivity.class);
        RecyclerView list = local.findViewById(R.id.lst_cars);
        View r12 = null, r13 = null;
        // Rows are matched by colour number, since the list's order is not checked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            String no = text(v, R.id.tv_color_number);
            if (no.equals("VW-12P")) r12 = v;
            if (no.equals("VW-13A")) r13 = v;
        }
        assertEquals("香槟金", text(r13, R.id.tv_color_name));
        assertEquals("魔力灰", text(r12, R.id.tv_color_name));
        click(r12);
        Intent saved = nextStarted();
        assertTrue(saved.hasExtra("extra_color_detail"));
        // The row's intent carries the saved detail under extra_color_detail, and the screen is
        // opened from that intent.
        ColorDetailActivity offline = open(ColorDetailActivity.class, saved);
        View top = row(offline, 0);
        assertNotNull(top);
        assertEquals("L：49.20", text(top, R.id.tv_formula_l));
        // A standard of 50 and an L of 49.20 give 49.20 − 50 = −0.80, shown with "偏深".
        assertEquals("-0.80     偏深", text(top, R.id.tv_l));
        assertEquals("0.10     偏红少绿", text(top, R.id.tv_a));
        assertEquals("-0.10     偏蓝少黄", text(top, R.id.tv_b));
        // The saved rescale comes back as 2400, then 2400 + 2000 = 4400, then 4400 + 200 = 4600.
        assertEquals("2400/2400 2000/4400 200/4600 累计重量：4600", amounts(offline));
    }

    /**
     * Opens the detail screen with the colour id, a fixed delta of 1.23 and the standard values,
     * then waits until the server's answer has bound the top row.
     */
    private static ColorDetailActivity detail(String id, String l, String a, String b) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorDetailActivity.class)
                .putExtra("extra_color_name_id", id).putExtra("extra_delta", "1.23")
                .putExtra("extra_standard_l", l).putExtra("extra_standard_a", a)
                .putExtra("extra_standard_b", b);
        ColorDetailActivity d = open(ColorDetailActivity.class, intent);
        waitFor(() -> row(d, 0) != null);
        return d;
    }

    private static void rescale(Activity a, String total) {
        View bottom = row(a, 2);
        ((EditText) bottom.findViewById(R.id.et_value)).setText(total);
        click(bottom.findViewById(R.id.btn_cal));
    }

    private static View row(Activity a, int i) {
        RecyclerView lst = a.findViewById(R.id.lst_detail);
        // Each refresh scrolls the list back to its top 300 ms later: let that pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        lst.scrollToPosition(i);
        idle();
        RecyclerView.ViewHolder vh = lst.findViewHolderForAdapterPosition(i);
        // Returns null when the list has no holder at that position yet, which is what detail()
        // waits on.
        return vh == null ? null : vh.itemView;
    }

    private static String amounts(Activity a) {
        // Row 1 holds the nested masterbatch list; each item adds "amount/running total " before
        // the sum-weight text.
        View list = row(a, 1);
        RecyclerView lst = list.findViewById(R.id.lst_masterbatch);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lst.getAdapter().getItemCount(); i++) {
            View v = lst.findViewHolderForAdapterPosition(i).itemView;
            s.append(text(v, R.id.tv_amount)).append('/').append(text(v, R.id.tv_all_amount)).append(' ');
        }
        return s + text(list, R.id.tv_sum_weight);
    }

    private static int stars(View bar) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            ImageView iv = (ImageView) ((ViewGroup) bar).getChildAt(i);
            // A star counts as filled when its drawable was created from R.mipmap.selected. Every
            // child is taken to be an ImageView.
            if (shadowOf(iv.getDrawable()).getCreatedFromResId() == R.mipmap.selected) n++;
        }
        return n;
    }
}
