/*
 * Drives the search screens against the API server at SERVER: car search, Lab data search with its
 * results list, and keyword search. Each test logs in and opens a screen from the main menu or
 * with an intent. It then works the filters (the brand dialog with its letter side bar, and the
 * model and colour popups), paging and pull-to-refresh, checking rows, toasts and the extras of
 * started intents. Failures are forced by pointing a screen's ColorService at a stopped server or
 * an extra path, then putting the working service back. Private fields such as mBrands, mModels
 * and mCurrentPage are read by reflection to wait for loads and to check paging.
 */
package like.com.paintshop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

import like.com.paintshop.activity.*;
import like.com.paintshop.network.ColorService;
import like.com.paintshop.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import stub.api.ApiServer;

public class SearchJobsTest extends AppHarness {
    /** A server that is down: its port is closed again at once. */
    private static final String DOWN = downServer();

    /**
     * Built once per class. Stopping the server right after starting it leaves a base URL whose
     * requests cannot connect, which the failed-page case relies on.
     */
    private static String downServer() {
        ApiServer down = ApiServer.start(0);
        down.stop();
        return down.baseUrl();
    }

    /**
     * The short w320dp-h200dp window keeps most brands off screen, so the side-bar jump has to
     * scroll the list, which the first-visible-position check needs.
     */
    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void carSearchFiltersPagesRefreshesAndOpensARow() {
        CarSearchActivity car = start(R.id.rl_car_search, CarSearchActivity.class);
        // Searching with no brand chosen is refused with a toast.
        click(car, R.id.btn_search);
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());

        DialogFragment dlg = brandDlg(car, R.id.rl_filter_brand);
        RecyclerView brands = dlg.getView().findViewById(R.id.lst_brand);
        View bar = dlg.getView().findViewById(R.id.side_bar);
        // ACTION_DOWN at x=1 and y = 5.5/27 of the bar's height, the middle of the sixth of 27
        // equal slots. The test expects that slot to be F and expects the overlay tv_dialog to
        // show it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 5.5f / 27, 0));
        idle();
        assertEquals("F", text(dlg.getView(), R.id.tv_dialog));
        assertTrue(((LinearLayoutManager) brands.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // Reads the first five rows. A header shows only on the first brand of each letter, so BYD
        // follows 本田 under B without one.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View header = row(brands, i).findViewById(R.id.tv_header);
            shown.append(header.getVisibility() == View.VISIBLE ? text(row(brands, i), R.id.tv_header) + " " : "")
                    .append(text(row(brands, i), R.id.tv_name)).append('|');
        }
        assertEquals("B 本田|BYD|C 长安|D 大众|F 丰田|", shown.toString());
        // Row 3 is 大众; picking it sets the brand label and dismisses the dialog.
        click(row(brands, 3));
        assertEquals("大众", text(car, R.id.tv_brand));
        assertFalse(dlg.isAdded());

        // The model popup opens once mModels has loaded for 大众, and row 0 is 朗逸.
        assertEquals("朗逸|帕萨特|途观|", popup(car, R.id.rl_filter_model, "mModels", 0));
        assertEquals("朗逸", text(car, R.id.tv_model));
        click(car, R.id.btn_search);
        RecyclerView cars = car.findViewById(R.id.lst_cars);
        waitRows(cars, 10);
        assertEquals("大众", text(row(cars, 0), R.id.tv_brand_name));
        assertEquals("朗逸", text(row(cars, 0), R.id.tv_model_name));
        ColorService api = car.m.mColorService;
        // With the service pointed at DOWN, binding row 9 (the last row) asks for the next page.
        // That request fails with a toast, and mCurrentPage stays 0, the first page.
        car.m.mColorService = RetrofitUtil.getService(DOWN, ColorService.class);
        row(cars, 9);
        waitForToast("查询车辆失败");
        assertEquals(0, got(car, "mCurrentPage"));
        car.m.mColorService = api;
        // With the working service back, the retry loads page two, which adds 2 cars for 12 in
        // all, and mCurrentPage moves to 1.
        retry(cars, 12);
        row(cars, 11);
        assertEquals(1, got(car, "mCurrentPage"));
        // Requests go to an extra none/ path under the live server. settle only waits for the
        // spinner to stop, so the failed refresh must still end it.
        car.m.mColorService = RetrofitUtil.getService(SERVER.baseUrl() + "none/", ColorService.class);
        refresh(car);
        settle(car);
        car.m.mColorService = api;
        // Refreshing again with the real service reloads from the first page, back to 10 rows.
        refresh(car);
        waitRows(cars, 10);
        // Row 1 opens ColorDetailActivity with its colour name id, 6, as a string extra.
        click(row(cars, 1));
        Intent detail = nextStarted();
        assertEquals(ColorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("extra_color_name_id"));

        // Eight colours are listed. Picking 白色 and searching narrows the list to 3 cars.
        assertEquals("白色|黑色|银灰|中国红|珍珠白|星空蓝|魔力灰|香槟金|", popup(car, R.id.rl_filter_color, "mColors", 0));
        assertEquals("白色", text(car, R.id.tv_color));
        click(car, R.id.btn_search);
        waitRows(cars, 3);
        assertEquals("VW-14A", text(row(cars, 2), R.id.tv_color_number));
        assertEquals("白色", text(row(cars, 2), R.id.tv_color_name));

        // Reset in the brand dialog clears brand, model and colour back to their placeholder
        // labels, so the model filter again refuses to open.
        click(brandDlg(car, R.id.rl_filter_brand).getView().findViewById(R.id.btn_reset));
        assertEquals("品牌|型号|颜色", text(car, R.id.tv_brand) + "|" + text(car, R.id.tv_model) + "|" + text(car, R.id.tv_color));
        click(car, R.id.rl_filter_model);
        assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataSearchTakesBrandModelAndTwoDecimalLab() {
        DataSearchActivity ds = start(R.id.rl_data_search, DataSearchActivity.class);
        EditText l = ds.findViewById(R.id.et_l);
        // Typing -12.345 one key at a time: the third decimal is rejected, leaving -12.34.
        for (char c : "-12.345".toCharArray()) {
            l.getText().append(c);
        }
        assertEquals("-12.34", l.getText().toString());
        // With b still empty, the search is refused with a toast.
        type(ds, R.id.et_a, "1");
        click(ds, R.id.btn_search);
        assertEquals("请输入L a b", ShadowToast.getTextOfLatestToast());
        // A lone minus sign does not count as a value. The toast is reset first so the next
        // assertion sees a fresh toast, and no activity is started.
        type(ds, R.id.et_l, "-");
        type(ds, R.id.et_b, "2");
        ShadowToast.reset();
        click(ds, R.id.btn_search);
        assertEquals("请输入L a b", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Row 3 of the brand dialog is 大众, and row 1 of its model popup is 帕萨特.
        click(row(brandDlg(ds, R.id.tv_brand).getView().findViewById(R.id.lst_brand), 3));
        assertEquals("大众", text(ds, R.id.tv_brand));
        assertEquals("朗逸|帕萨特|途观|", popup(ds, R.id.tv_model, "mModels", 1));
        assertEquals("帕萨特", text(ds, R.id.tv_model));
        type(ds, R.id.et_l, "50");
        type(ds, R.id.et_a, "-0.5");
        type(ds, R.id.et_b, "3.1");
        click(ds, R.id.btn_search);
        // The result intent carries brand id 2, model id 202 and each Lab value with two decimals,
        // so 50 becomes 50.00 and -0.5 becomes -0.50.
        assertEquals("2 202 50.00 -0.50 3.10", extras(nextStarted()));

        // After a reset both labels are empty and both ids are sent as 0.
        click(brandDlg(ds, R.id.tv_brand).getView().findViewById(R.id.btn_reset));
        assertEquals("", text(ds, R.id.tv_brand) + text(ds, R.id.tv_model));
        click(ds, R.id.btn_search);
        assertEquals("0 0 50.00 -0.50 3.10", extras(nextStarted()));
    }

    @Test
    public void resultsPageByDeltaFilterByBrandAndModelAndOpenARow() {
        login();
        // Opened directly with an intent. Brand and model 0 mean no filter, and the Lab values are
        // the standard later passed on to the detail screen.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DataSearchResultActivity.class)
                .putExtra("extra_brand_id", "0").putExtra("extra_model_id", "0")
                .putExtra("extra_l", "49.20").putExtra("extra_a", "-1.50").putExtra("extra_b", "-3.10");
        DataSearchResultActivity res = open(DataSearchResultActivity.class, in);
        RecyclerView lst = res.findViewById(R.id.lst_data);
        waitRows(lst, 10);
        // The first row has delta 0.00, and rows 0 to 7 are checked to be in non-decreasing delta
        // order.
        assertEquals("魔力灰 0.00", text(row(lst, 0), R.id.tv_color_name) + " " + text(row(lst, 0), R.id.tv_delta));
        for (int i = 1; i < 8; i++) {
            assertTrue(Double.valueOf(text(row(lst, i - 1), R.id.tv_delta)) <= Double.valueOf(text(row(lst, i), R.id.tv_delta)));
        }
        // Binding the last row loads page two, 20 rows in all.
        more(lst, 20);
        ColorService api = res.m.mColorService;
        // With requests failing, binding row 19 asks for page three. mCurrentPage must still equal
        // 1, the zero-based index of page two.
        res.m.mColorService = RetrofitUtil.getService(SERVER.baseUrl() + "none/", ColorService.class);
        row(lst, 19);
        waitFor(() -> got(res, "mCurrentPage").equals(1));
        res.m.mColorService = api;
        // The retry brings page three with 6 rows, 26 in all, and the counter moves to 2.
        retry(lst, 26);
        row(lst, 25);
        assertEquals(2, got(res, "mCurrentPage"));
        click(row(lst, 0));
        Intent detail = nextStarted();
        assertEquals(ColorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening row 0 passes its id 12 and its delta, plus the standard L, a and b from this
        // screen's own intent extras.
        assertEquals("12 0.00 49.20 -1.50 -3.10", detail.getStringExtra("extra_color_name_id") + " "
                + detail.getStringExtra("extra_delta") + " " + detail.getStringExtra("extra_standard_l") + " "
                + detail.getStringExtra("extra_standard_a") + " " + detail.getStringExtra("extra_standard_b"));
        refresh(res);
        waitRows(lst, 10);

        // The model filter needs a brand first.
        click(res, R.id.rl_model);
        assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
        click(row(brandDlg(res, R.id.rl_brand).getView().findViewById(R.id.lst_brand), 3));
        assertEquals("大众", text(res, R.id.tv_brand));
        // Choosing 大众 reloads the list. settle waits for that refresh to end before rows 0 and 7
        // are checked.
        settle(res);
        assertEquals("白色 大众 大众", text(row(lst, 0), R.id.tv_color_name) + " "
                + text(row(lst, 0), R.id.tv_brand) + " " + text(row(lst, 7), R.id.tv_brand));
        // The filtered second page brings 4 rows, 14 in all, still 大众 at row 13.
        more(lst, 14);
        assertEquals("大众", text(row(lst, 13), R.id.tv_brand));

        // Picking 帕萨特 narrows the list to one black car. The popup's reset then restores the 车型
        // label and the 10-row first page.
        assertEquals("朗逸|帕萨特|途观|", popup(res, R.id.rl_model, "mModels", 1));
        waitRows(lst, 1);
        assertEquals("帕萨特 黑色", text(row(lst, 0), R.id.tv_model) + " " + text(row(lst, 0), R.id.tv_color_name));
        click(res, R.id.rl_model);
        click(pw().getContentView().findViewById(R.id.btn_reset));
        assertEquals("车型", text(res, R.id.tv_model));
        waitRows(lst, 10);

        // Resetting the brand returns to the unfiltered list, again led by 魔力灰 at 0.00.
        click(brandDlg(res, R.id.rl_brand).getView().findViewById(R.id.btn_reset));
        assertEquals("品牌", text(res, R.id.tv_brand));
        settle(res);
        assertEquals("魔力灰 0.00", text(row(lst, 0), R.id.tv_color_name) + " " + text(row(lst, 0), R.id.tv_delta));
    }

    @Test
    public void keywordSearchOpensResultsWithOrWithoutBrandAndModel() {
        ImportSearchActivity imp = start(R.id.import_search, ImportSearchActivity.class);
        // A keyword alone opens results with extra_gjz set and no brand extra at all. Five rows of
        // mixed brands come back.
        type(imp, R.id.gjz_b, "白色");
        click(imp, R.id.btn_search);
        DataSearchResultActivity all = follow(DataSearchResultActivity.class);
        assertEquals("白色", all.getIntent().getStringExtra("extra_gjz"));
        assertFalse(all.getIntent().hasExtra("extra_brand_id"));
        RecyclerView rows = all.findViewById(R.id.lst_data);
        waitRows(rows, 5);
        assertEquals("长安 大众 本田", text(row(rows, 0), R.id.tv_brand) + " "
                + text(row(rows, 1), R.id.tv_brand) + " " + text(row(rows, 4), R.id.tv_brand));

        // This popup lists brands in a different order from the letter-sorted dialog. Picking 大众
        // and then 朗逸 adds ids 2 and 201, and all 3 rows match that brand, model and colour.
        assertEquals("长安|大众|丰田|本田|BYD|", popup(imp, R.id.rl_brand, "mBrands", 1));
        assertEquals("朗逸|帕萨特|途观|", popup(imp, R.id.rl_model, "mModels", 0));
        click(imp, R.id.btn_search);
        DataSearchResultActivity some = follow(DataSearchResultActivity.class);
        Intent in = some.getIntent();
        assertEquals("白色 2 201", in.getStringExtra("extra_gjz") + " " + in.getStringExtra("extra_brand_id")
                + " " + in.getStringExtra("extra_model_id"));
        rows = some.findViewById(R.id.lst_data);
        waitRows(rows, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("大众 朗逸 白色", text(row(rows, i), R.id.tv_brand) + " "
                    + text(row(rows, i), R.id.tv_model) + " " + text(row(rows, i), R.id.tv_color_name));
        }
    }

    /**
     * Logs in and discards the next started intent. It then clicks a main-menu entry and returns
     * the screen that entry starts.
     */
    private static <T extends Activity> T start(int menu, Class<T> screen) {
        MainActivity main = login();
        nextStarted();
        click(main, menu);
        return follow(screen);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * getDeclaredField looks only at the runtime class, so the field must be declared there and
     * not in a superclass. Any reflection failure becomes an AssertionError that fails the test.
     */
    private static Object got(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the screen's brands to arrive, clicks the opener, then finds the dialog by its
     * brand_dlg tag.
     */
    private static DialogFragment brandDlg(AppCompatActivity a, int opener) {
        waitFor(() -> got(a, "mBrands") != null);
        click(a, opener);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("brand_dlg");
    }

    /**
     * Robolectric's record of the most recently shown popup window.
     */
    private static PopupWindow pw() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a filter popup once its list has arrived, lists its rows and picks one. */
    private static String popup(Activity a, int opener, String list, int pick) {
        // Waiting for the list field keeps the click from happening before the list arrives.
        // Afterwards the chosen row must have closed the popup.
        waitFor(() -> got(a, list) != null);
        click(a, opener);
        assertTrue(pw().isShowing());
        RecyclerView rv = pw().getContentView().findViewById(R.id.lst_filter);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.append(text(row(rv, i), R.id.tv_name)).append('|');
        }
        click(row(rv, pick));
        assertFalse(pw().isShowing());
        return names.toString();
    }

    /**
     * Waits for an exact item count, so a page that brings more or fewer rows than n never
     * satisfies it.
     */
    private static void waitRows(RecyclerView rv, int n) {
        waitFor(() -> rv.getAdapter().getItemCount() == n);
    }

    /**
     * Binding the last position is what makes these lists ask for their next page.
     */
    private static void more(RecyclerView rv, int n) {
        row(rv, rv.getAdapter().getItemCount() - 1);
        waitRows(rv, n);
    }

    /** The user asks again for the page that did not come (the adapter's failure footer). */
    private static void retry(RecyclerView rv, int n) {
        // Rebinding every row lets the last position be bound again, so more can trigger the next
        // page request.
        rv.getAdapter().notifyDataSetChanged();
        more(rv, n);
    }

    private static void refresh(Activity a) {
        ((SwipeRefreshLayout.OnRefreshListener) got(a.findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
    }

    private static void settle(Activity a) {
        // Waits until the spinner stops, whether the refresh succeeded or failed.
        waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    private static String extras(Intent i) {
        // Checks the target screen, then joins brand id, model id, L, a and b with spaces.
        assertEquals(DataSearchResultActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("extra_brand_id") + " " + i.getStringExtra("extra_model_id") + " "
                + i.getStringExtra("extra_l") + " " + i.getStringExtra("extra_a") + " " + i.getStringExtra("extra_b");
    }
}
