/*
 * Robolectric tests drive the browsing screens (home tab, category tiles and lists, search,
 * featured goods and the goods detail) with real clicks, pulls and popups, and check what they
 * show against the goods the server returns. Small static helpers walk the view tree by id (views,
 * texts, names), find a row by its shown name and click its layout_item ancestor, read the latest
 * popup, and step the main looper; CartOrderTest reuses pull. Each test starts its activity, waits
 * until the server's data is on screen, then acts and asserts. A few tests hold the StandInServer
 * class lock so that their actions run before any answer comes back.
 */
package com.calrarel.cnshengxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrarel.cnshengxian.activity.CategoryFirstActivity;
import com.calrarel.cnshengxian.activity.CategorySecondActivity;
import com.calrarel.cnshengxian.activity.CityPickerActivity;
import com.calrarel.cnshengxian.activity.ConnectActivity;
import com.calrarel.cnshengxian.activity.CoopetateActivity;
import com.calrarel.cnshengxian.activity.DetailsActivity;
import com.calrarel.cnshengxian.activity.JCYPActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.activity.SearchActivity;
import com.calrarel.cnshengxian.activity.ShoppingCartActivity;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.fragment.DetailsFragment;
import com.calrarel.cnshengxian.fragment.GoodsFragment;
import com.calrarel.cnshengxian.view.ViewPagerIndex;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Browse: home, categories, search, featured goods and the goods detail. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h3000dp")
public class BrowseTest extends AppTest {

    /**
     * Goods id of the 山东烟台 红富士苹果 entry; the parameters page shows it as txt_id, and CartOrderTest
     * posts the same id for that apple.
     */
    private static final String APPLE = "100000837";

    /** The views with that id under root, in screen order. */
    static List<View> views(View root, int id) {
        // Depth-first, parent before children, so the order follows the tree. For a RecyclerView
        // only the rows laid out at that moment are children, which is why tests wait before
        // reading them.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        // A plain View ends the recursion here; a matching ViewGroup is both added and searched,
        // so nested views with the same id are all returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * Casts each match to TextView, so an id on any other kind of view throws ClassCastException.
     * An id with no match gives an empty list, which tests use to check that a field is absent,
     * such as txt_count in grid mode.
     */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Whether the image view holds a loaded picture of that size. */
    private static boolean shows(ImageView view, int width, int height) {
        // A placeholder, or any drawable that is not a BitmapDrawable, counts as not shown, so
        // waiting on this waits for the downloaded image itself. The size check tells the served
        // picture apart from a bitmap of another size.
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width
                && ((BitmapDrawable) drawable).getBitmap().getHeight() == height;
    }

    /** The names shown in the rows under root: goods show as "place name spec", the other rows as their word. */
    static List<String> names(View root) {
        // Goods rows show "place name spec" split by single spaces, so exactly three parts take
        // the middle one: "海南三亚 台农芒果 单果150g以上" gives "台农芒果". Any other count keeps the whole text,
        // as for variety words in the filter popup or search history rows.
        List<String> names = new ArrayList<>();
        for (String text : texts(root, R.id.txt_name)) {
            String[] parts = text.split(" ");
            names.add(parts.length == 3 ? parts[1] : text);
        }
        return names;
    }

    /** Clicks the row or cell that shows that name. */
    static void clickRow(View root, String name) {
        // The index into names(root) lines up with views(root, R.id.txt_name) because both walk
        // the same tree in the same order. A name not shown gives -1 and get throws. The loop then
        // climbs parents to the layout_item that carries the click listener.
        View view = views(root, R.id.txt_name).get(names(root).indexOf(name));
        while (view.getId() != R.id.layout_item) {
            view = (View) view.getParent();
        }
        // performClick returns false when no listener is set, so this fails if the row does not
        // handle clicks.
        assertTrue(view.performClick());
    }

    static View popup() {
        // Robolectric's shadow application records popup windows as they are shown, and only the
        // latest is taken. A test must therefore open the popup it means before calling this; an
        // older popup that is still open is ignored.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    static void clickIn(View root, int id) {
        // findViewById searches root and its descendants; a missing id gives a
        // NullPointerException rather than an assertion failure.
        assertTrue(root.findViewById(id).performClick());
    }

    static void idle(long millis) {
        // Runs the paused main looper's tasks that fall due within that many milliseconds of the
        // fake clock, so the banner's timed page changes are stepped without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs() {
        // The app's own preferences file. The badge test plants a stale shopping_cart_num here and
        // waits for the app to overwrite it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cnshengxian", Context.MODE_PRIVATE);
    }

    /** The category tab's tile opened, its list loaded. */
    static CategorySecondActivity secondLevel(int tile) {
        // Opens the main screen, switches to the category tab and waits for the tile to be
        // inflated before tapping it. It then waits until the second-level list shows at least one
        // name, so callers can assert on it at once.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.layout_fenlei);
        waitFor(() -> main.findViewById(tile) != null);
        click(main, tile);
        CategorySecondActivity list = next(main, CategorySecondActivity.class);
        waitFor(() -> !names(list.findViewById(R.id.list_category)).isEmpty());
        return list;
    }

    static DetailsActivity details(String id) {
        // Starts DetailsActivity directly with the goods id in the "id" extra, and returns once
        // the goods page has a view.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", id)).setup().get();
        waitFor(() -> page(details, GoodsFragment.class) != null);
        return details;
    }

    /** The view of the detail screen's page of that class, once it is shown. */
    static View page(DetailsActivity details, Class<? extends Fragment> type) {
        // Returns the first support fragment of that class whose view has been created. Null means
        // the page is not there yet, and waitFor callers poll on that.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view, so every view in the window is reachable, not only the
        // content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A finger pull on the view from y0 to y1 (pixels). */
    static void pull(View view, float y0, float y1) {
        // Sends down, two moves and up at x = 100, with event times 10 ms apart from the current
        // uptime; the halfway move lets a drag detector see motion before the end point. For
        // pull(view, 100, 400) the moves go to y = 250 and then 400, a downward pull of 300
        // pixels.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
        // Called with a condition already true, so its only effect is what waitFor does before its
        // first check; the tests use this form after an action, before asserting.
        waitFor(() -> true);
    }

    // ---- home tab

    @Test
    public void homeShowsTheNewGridAndTheHotListAndAPullLoadsThemAgain() {
        // Nine cells are waited for because the new grid's server list has nine goods; the hot
        // list is checked only for its first two rows.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View grid = main.findViewById(R.id.homegridview);
        View hot = main.findViewById(R.id.homelistview);
        waitFor(() -> names(grid).size() == 9 && !names(hot).isEmpty());
        assertEquals(Arrays.asList("红富士苹果", "台农芒果", "红颜草莓", "红心猕猴桃", "上海青", "薄皮核桃", "冷冻牛腱子",
                "冷冻带鱼", "鲜活生蚝"), names(grid));
        assertEquals(Arrays.asList("黄元帅苹果", "麒麟西瓜"), names(hot).subList(0, 2));
        assertEquals("￥6.50", texts(grid, R.id.txt_price).get(0));

        // The grid's second child is the RecyclerView of cells. Its adapter object is kept so that
        // a reload shows up as a new adapter; the same goods coming back would not change the
        // names.
        RecyclerView cells = (RecyclerView) ((ViewGroup) grid).getChildAt(1);
        RecyclerView.Adapter<?> loaded = cells.getAdapter();
        // A downward pull of 300 pixels on the home list starts the reload.
        pull(main.findViewById(R.id.id_recyclerview), 100, 400);
        waitFor(() -> cells.getAdapter() != loaded); // loaded again and shown anew
        assertEquals(9, names(grid).size());

        // The full "place name spec" text on the goods page shows that the cell passed the right
        // goods id.
        clickRow(grid, "台农芒果");
        DetailsActivity details = next(main, DetailsActivity.class);
        waitFor(() -> page(details, GoodsFragment.class) != null);
        assertEquals("海南三亚 台农芒果 单果150g以上", text(page(details, GoodsFragment.class), R.id.txt_name));
    }

    @Test
    public void bannerCyclesAndOpensTheFirstLevelListAsDoTheTypeTilesWhileTheOtherTilesOpenCooperation() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> names(main.findViewById(R.id.homegridview)).size() == 9
                && !names(main.findViewById(R.id.homelistview)).isEmpty());
        ViewPager banner = main.findViewById(R.id.cycle_view);
        // The first picture sits at item 1, not 0.
        assertEquals(1, banner.getCurrentItem());
        // Waiting for the 96×40 bitmap makes sure the banner picture has loaded before the timer
        // steps are counted.
        waitFor(() -> shows(main.findViewById(20161216 + 1), 96, 40)); // banner1.png from the web server
        // Each 3000 ms of looper time moves exactly one page, so the pager visits items 1, 2 and 3
        // and then returns to 1.
        idle(3000);
        assertEquals(2, banner.getCurrentItem());
        idle(3000);
        assertEquals(3, banner.getCurrentItem());
        idle(3000);
        assertEquals(1, banner.getCurrentItem()); // past the last image it comes back to the first
        // Clicks the image view of the current page, found with the same id expression offset by
        // the current item.
        main.findViewById(20161216 + banner.getCurrentItem()).performClick();
        CategoryFirstActivity seafood = next(main, CategoryFirstActivity.class);
        // The list that the banner opens has twelve rows, one of them 大闸蟹.
        waitFor(() -> names(seafood.findViewById(R.id.list_category)).size() == 12);
        assertTrue(names(seafood.findViewById(R.id.list_category)).contains("大闸蟹"));

        click(main, R.id.layout_type_1);
        // layout_type_1 is checked through the intent only: the activity class and its "type"
        // extra 新鲜水果 are what the first-level list filters on.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryFirstActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("新鲜水果", intent.getStringExtra("type"));
        click(main, R.id.layout_type_22);
        // layout_type_22 starts nothing and only shows a toast.
        assertEquals("新功能正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
        click(main, R.id.layout_type_33);
        // The last two tiles both open CoopetateActivity, told apart only by its title text.
        CoopetateActivity charity = next(main, CoopetateActivity.class);
        assertEquals("公益", text(charity, R.id.txt_title));
        waitFor(() -> shows(charity.findViewById(R.id.img_coopetate), 80, 60)); // gongyi.jpg from the web server
        click(main, R.id.layout_type_44);
        assertEquals("合作", text(next(main, CoopetateActivity.class), R.id.txt_title));
    }

    @Test
    public void badgeShowsTheServersCartCountAndTheTopEntriesOpenSearchCartAndCity() {
        // Registering logs this phone in. A new phone's server cart is empty, so the app must
        // replace the stale count of 3 with 0 and hide the badge.
        AccountTest.register(newPhone(), "secret1");
        prefs().edit().putInt("shopping_cart_num", 3).commit(); // a count left from before
        // Built through a controller so the activity can be paused and resumed later, which is
        // when the count is read again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView badge = main.findViewById(R.id.txt_order_num);
        waitFor(() -> prefs().getInt("shopping_cart_num", -1) == 0);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        DetailsActivity details = details(APPLE);
        // Each tap on txt_add_order adds one line to the server cart. Each one waits for its
        // toast, so the two requests never overlap.
        click(details, R.id.txt_add_order);
        waitForToast("成功加入购物车");
        click(details, R.id.txt_add_order);
        waitForToast("成功加入购物车");
        // Pausing and resuming MainActivity makes it fetch the count again: two lines give "2" and
        // a visible badge.
        controller.pause().resume();
        waitFor(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Each top entry is checked only for the activity it starts.
        click(main, R.id.layout_search);
        next(main, SearchActivity.class);
        click(main, R.id.img_order);
        next(main, ShoppingCartActivity.class);
        click(main, R.id.txt_city);
        next(main, CityPickerActivity.class);
    }

    // ---- category tab and the second-level list

    @Test
    public void categoryTilesOpenTheListOfTheirClassAndARowOpensTheDetail() {
        // The apple tile's list holds exactly the three apple goods, in the server's order.
        CategorySecondActivity apples = secondLevel(R.id.layout_apple);
        View list = apples.findViewById(R.id.list_category);
        assertEquals(Arrays.asList("红富士苹果", "嘎啦苹果", "黄元帅苹果"), names(list));

        // A second MainActivity is set up for this; the apple list stays open and is clicked again
        // below.
        CategorySecondActivity kiwis = secondLevel(R.id.layout_kiwifruit); // its tile had no case in onClick
        assertEquals(Arrays.asList("徐香猕猴桃", "红心猕猴桃"), names(kiwis.findViewById(R.id.list_category)));

        clickRow(list, "嘎啦苹果");
        DetailsActivity details = next(apples, DetailsActivity.class);
        waitFor(() -> page(details, GoodsFragment.class) != null);
        assertEquals("陕西洛川 嘎啦苹果 果径75mm以上", text(page(details, GoodsFragment.class), R.id.txt_name));
    }

    @Test
    public void varietyFilterShowsTheChosenVarietiesAndResetShowsAll() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.layout_fenlei);
        waitFor(() -> main.findViewById(R.id.layout_apple) != null);
        synchronized (StandInServer.class) { // the server answers nothing meanwhile
            // Inside the lock, the tile opens the list and the variety popup is confirmed while
            // neither the goods nor the variety words have arrived. Confirming that empty choice
            // must not break the screen.
            click(main, R.id.layout_apple);
            CategorySecondActivity early = next(main, CategorySecondActivity.class);
            click(early, R.id.layout_type);
            clickIn(popup(), R.id.txt_sure); // confirmed before the lists came back
        }

        // A fresh list, opened after the lock is released, is used for the real checks.
        CategorySecondActivity apples = secondLevel(R.id.layout_apple);
        View list = apples.findViewById(R.id.list_category);
        click(apples, R.id.layout_type);
        // The popup fills its variety words from the server, so the test waits for all three.
        waitFor(() -> texts(popup(), R.id.txt_name).size() == 3);
        assertEquals(Arrays.asList("红富士", "嘎啦", "黄元帅"), texts(popup(), R.id.txt_name));
        // Each tap toggles a word's choice; two words are picked here.
        clickRow(popup(), "红富士");
        clickRow(popup(), "黄元帅");
        clickIn(popup(), R.id.txt_sure);
        waitFor(() -> true);
        // Only the chosen varieties' goods remain, and the header lists the words joined by a
        // comma. After a reset the header returns to 品种 and all three goods come back.
        assertEquals(Arrays.asList("红富士苹果", "黄元帅苹果"), names(list));
        assertEquals("红富士,黄元帅", text(apples, R.id.txt_type));

        click(apples, R.id.layout_type);
        waitFor(() -> texts(popup(), R.id.txt_name).size() == 3);
        clickIn(popup(), R.id.txt_reset);
        clickIn(popup(), R.id.txt_sure);
        waitFor(() -> true);
        assertEquals(3, names(list).size());
        assertEquals("品种", text(apples, R.id.txt_type));
    }

    @Test
    public void priceSortGoesUpThenDownWithinTheFilterAndTheGridListSwitchKeepsIt() {
        // The first price tap sorts upward: 嘎啦 at 5.20 comes before 红富士 at 6.50. The second tap
        // reverses the order.
        CategorySecondActivity apples = secondLevel(R.id.layout_apple);
        View list = apples.findViewById(R.id.list_category);
        click(apples, R.id.layout_price);
        waitFor(() -> true);
        assertEquals(Arrays.asList("嘎啦苹果", "红富士苹果", "黄元帅苹果"), names(list));
        click(apples, R.id.layout_price);
        waitFor(() -> true);
        assertEquals(Arrays.asList("黄元帅苹果", "红富士苹果", "嘎啦苹果"), names(list));

        // The direction keeps toggling across the filter. This third tap sorts upward again, over
        // the two chosen goods only: 5.20, then 6.50.
        click(apples, R.id.layout_type);
        waitFor(() -> texts(popup(), R.id.txt_name).size() == 3);
        clickRow(popup(), "红富士");
        clickRow(popup(), "嘎啦");
        clickIn(popup(), R.id.txt_sure);
        click(apples, R.id.layout_price);
        waitFor(() -> true);
        assertEquals(Arrays.asList("嘎啦苹果", "红富士苹果"), names(list));
        assertEquals(Arrays.asList("￥5.20", "￥6.50"), texts(list, R.id.txt_price));
        // The fourth tap turns the two filtered goods downward.
        click(apples, R.id.layout_price);
        waitFor(() -> true);
        assertEquals(Arrays.asList("红富士苹果", "嘎啦苹果"), names(list));

        // The view switch keeps the order. txt_count exists only in list mode, so its texts appear
        // after the first switch and are gone after the second.
        click(apples, R.id.img_list_grid); // to the list, with the minimum order shown
        waitFor(() -> true);
        assertEquals(Arrays.asList("红富士苹果", "嘎啦苹果"), names(list));
        assertEquals(Arrays.asList("起订量：10斤", "起订量：10斤"), texts(list, R.id.txt_count));
        click(apples, R.id.img_list_grid);
        waitFor(() -> true);
        assertEquals(Arrays.asList("红富士苹果", "嘎啦苹果"), names(list));
        assertTrue(texts(list, R.id.txt_count).isEmpty());

        click(apples, R.id.layout_type); // reset: all goods, still sorted down
        waitFor(() -> texts(popup(), R.id.txt_name).size() == 3);
        clickIn(popup(), R.id.txt_reset);
        clickIn(popup(), R.id.txt_sure);
        waitFor(() -> true);
        assertEquals(Arrays.asList("黄元帅苹果", "红富士苹果", "嘎啦苹果"), names(list));
    }

    // ---- first-level list

    @Test
    public void firstLevelListFiltersByTheClassesOfItsTypeAndSortsWithinThem() {
        // Under the lock, all ten class words still appear in the popup, because they come from
        // the fruit string array checked below rather than from the server.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.layout_type_1);
        CategoryFirstActivity fruit;
        synchronized (StandInServer.class) { // a variety confirmed before the goods came back
            fruit = next(main, CategoryFirstActivity.class);
            click(fruit, R.id.layout_type);
            waitFor(() -> texts(popup(), R.id.txt_name).size() == 10);
            clickRow(popup(), "苹果");
            clickIn(popup(), R.id.txt_sure);
        }
        View list = fruit.findViewById(R.id.list_category);
        // Once the goods arrive the list holds all 19 fruit goods, while the early choice stays
        // marked in the popup.
        waitFor(() -> names(list).size() == 19);

        click(fruit, R.id.layout_type); // 苹果 is still chosen
        waitFor(() -> texts(popup(), R.id.txt_name).size() == 10);
        // The popup's words are exactly the fruit string array, in order.
        assertEquals(Arrays.asList(fruit.getResources().getStringArray(R.array.fruit)), texts(popup(), R.id.txt_name));
        clickRow(popup(), "猕猴桃");
        clickIn(popup(), R.id.txt_sure);
        waitFor(() -> true);
        // Goods of both chosen classes show, apples first and then kiwis.
        assertEquals(Arrays.asList("红富士苹果", "嘎啦苹果", "黄元帅苹果", "徐香猕猴桃", "红心猕猴桃"), names(list));

        // Sorting works within the filtered five and mixes the two classes by price.
        click(fruit, R.id.layout_price);
        waitFor(() -> true);
        assertEquals(Arrays.asList("嘎啦苹果", "徐香猕猴桃", "红富士苹果", "黄元帅苹果", "红心猕猴桃"), names(list));
        // Switching the view mode keeps that order.
        click(fruit, R.id.img_list_grid);
        waitFor(() -> true);
        assertEquals(Arrays.asList("嘎啦苹果", "徐香猕猴桃", "红富士苹果", "黄元帅苹果", "红心猕猴桃"), names(list));

        clickRow(list, "红心猕猴桃");
        DetailsActivity details = next(fruit, DetailsActivity.class);
        waitFor(() -> page(details, GoodsFragment.class) != null);
        assertEquals("四川蒲江 红心猕猴桃 单果80g以上", text(page(details, GoodsFragment.class), R.id.txt_name));
    }

    // ---- search

    @Test
    public void searchFindsTypedTextAHotWordAndAHistoryRowAndKeepsEachWordOnce() {
        // Typed text, a hot word and a history row each run a search. txt_hot_1 searches 苹果, as
        // the three apple results show.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.layout_search);
        SearchActivity search = next(main, SearchActivity.class);
        View results = search.findViewById(R.id.search_recycler);
        type(search, R.id.edit_search, "猕猴桃");
        click(search, R.id.txt_search);
        waitFor(() -> names(results).equals(Arrays.asList("徐香猕猴桃", "红心猕猴桃")));
        click(search, R.id.txt_hot_1);
        waitFor(() -> names(results).equals(Arrays.asList("红富士苹果", "嘎啦苹果", "黄元帅苹果")));
        type(search, R.id.edit_search, "猕猴桃");
        click(search, R.id.txt_search);
        waitFor(() -> names(results).size() == 2);

        // Each search word is stored once in the local database: 猕猴桃 was searched twice but
        // appears only once.
        DbOperator db = DbFactory.NewDbOperator(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("猕猴桃", "苹果"), db.getSearch());
        db.close();

        // A new SearchActivity shows that history in its results list before any search. Tapping a
        // word searches it again, here giving the three apples.
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        View history = again.findViewById(R.id.search_recycler);
        assertEquals(Arrays.asList("猕猴桃", "苹果"), texts(history, R.id.txt_name));
        clickRow(history, "苹果");
        waitFor(() -> names(history).size() == 3);

        // After the history search the same list holds goods rows, and these open the detail.
        clickRow(history, "黄元帅苹果");
        DetailsActivity details = next(again, DetailsActivity.class);
        waitFor(() -> page(details, GoodsFragment.class) != null);
        assertEquals("山西运城 黄元帅苹果 果径80mm以上", text(page(details, GoodsFragment.class), R.id.txt_name));
    }

    // ---- featured goods

    @Test
    public void featuredGoodsShowTheServersSectionsAndACellOpensTheDetail() {
        JCYPActivity jcyp = Robolectric.setupActivity(JCYPActivity.class);
        View sections = jcyp.findViewById(R.id.jcyp_recylerview);
        // Twelve cells across the server's sections; the last one, 大闸蟹, costs ￥168.00.
        waitFor(() -> names(sections).size() == 12);
        assertEquals(Arrays.asList("红富士苹果", "库尔勒香梨", "红颜草莓", "徐香猕猴桃", "薄皮核桃", "绿葡萄干", "东北黑木耳",
                "五常大米", "冷冻带鱼", "冰鲜三文鱼", "南美白对虾", "大闸蟹"), names(sections));
        assertEquals("￥168.00", texts(sections, R.id.txt_price).get(11));

        clickRow(sections, "大闸蟹");
        DetailsActivity details = next(jcyp, DetailsActivity.class);
        waitFor(() -> page(details, GoodsFragment.class) != null);
        assertEquals("江苏阳澄湖 大闸蟹 公蟹4两", text(page(details, GoodsFragment.class), R.id.txt_name));
    }

    // ---- goods detail

    @Test
    public void detailShowsTheGoodsPageAndTheParametersPageAndPullsBetweenThem() {
        DetailsActivity details = details(APPLE);
        View goods = page(details, GoodsFragment.class);
        assertEquals("山东烟台 红富士苹果 果径80mm以上", text(goods, R.id.txt_name));
        assertEquals("脆甜多汁，产地直采", text(goods, R.id.txt_tip));
        assertEquals("裸价：￥6.50", text(goods, R.id.txt_price));
        assertEquals("斤", text(goods, R.id.txt_units));
        // The quantity starts at the goods' minimum order of 10 斤.
        assertEquals("10", text(goods, R.id.txt_mun));

        ViewPager carousel = goods.findViewById(R.id.viewPager);
        // The page index is the second child of layout_pager; its private mCurIndex is read by
        // reflection.
        ViewPagerIndex index = (ViewPagerIndex) ((ViewGroup) goods.findViewById(R.id.layout_pager)).getChildAt(1);
        assertEquals(4, carousel.getAdapter().getCount()); // two pictures, and the last one of three is the long detail
        // Item 2 sets the index to 1. Moving to item 3 sends the pager back to item 1 and the
        // index to 0, so the index tracks the item minus one over the two pictures.
        assertEquals(1, carousel.getCurrentItem());
        carousel.setCurrentItem(2);
        assertEquals(1, (int) ReflectionHelpers.getField(index, "mCurIndex"));
        carousel.setCurrentItem(3);
        assertEquals(1, carousel.getCurrentItem());
        assertEquals(0, (int) ReflectionHelpers.getField(index, "mCurIndex"));

        // The tab headings switch the inner viewPager_details. txt_details shows the parameters
        // page with its underline img_line_2, and txt_goods returns to page 0.
        click(details, R.id.txt_details);
        waitFor(() -> page(details, DetailsFragment.class) != null);
        View params = page(details, DetailsFragment.class);
        assertEquals(Arrays.asList("红富士", APPLE, "纸箱", "山东烟台", "约0.5斤/个", "冷藏0-4℃", "果径80mm以上"),
                Arrays.asList(text(params, R.id.txt_pinzhong), text(params, R.id.txt_id), text(params, R.id.txt_baozhuang),
                        text(params, R.id.txt_chandi), text(params, R.id.txt_danzhong), text(params, R.id.txt_cunchu),
                        text(params, R.id.txt_guige)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_line_2).getVisibility());
        click(details, R.id.txt_goods);
        assertEquals(0, ((ViewPager) details.findViewById(R.id.viewPager_details)).getCurrentItem());

        // drag_content stacks the goods page above the parameters page. An upward pull of 500
        // pixels scrolls it by its full height to the lower page, and a downward pull brings it
        // back to 0; the tip text and the tab bar follow the page shown.
        View drag = details.findViewById(R.id.drag_content);
        pull(drag, 600, 100);
        assertEquals(drag.getHeight(), drag.getScrollY()); // the lower page, with the parameters, is shown
        assertEquals("红富士", text(((ViewGroup) drag).getChildAt(1), R.id.txt_pinzhong));
        assertEquals("下拉回到商品信息", text(details, R.id.txt_tips));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.layout_tab).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_detail_tip).getVisibility());
        pull(drag, 100, 600);
        assertEquals(0, drag.getScrollY());
        assertEquals("上拉查看商品详情", text(details, R.id.txt_tips));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_tab).getVisibility());

        // recreated in a new process (its static fields empty), the pages show the goods again
        ActivityController<DetailsActivity> again = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup();
        waitFor(() -> page(again.get(), DetailsFragment.class) != null);
        // With both static detailItem fields nulled and the server held, the recreated pages still
        // show 10 and 纸箱, so their data does not come from those fields.
        ReflectionHelpers.setStaticField(GoodsFragment.class, "detailItem", null);
        ReflectionHelpers.setStaticField(DetailsFragment.class, "detailItem", null);
        synchronized (StandInServer.class) { // before the detail comes back again
            again.recreate();
            assertEquals("10", text(page(again.get(), GoodsFragment.class), R.id.txt_mun));
            assertEquals("纸箱", text(page(again.get(), DetailsFragment.class), R.id.txt_baozhuang));
            // A third DetailsActivity, started under the lock, has no goods yet, and its
            // txt_add_order tap must be handled without any server answer.
            click(Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup().get(), R.id.txt_add_order);
        } // and a tap on a screen whose goods haven't come back adds nothing
    }

    @Test
    public void quantityStaysAtOrAboveTheMinimumOrderWithButtonsAndTyped() {
        DetailsActivity details = details(APPLE);
        View goods = page(details, GoodsFragment.class);
        // At the minimum, the decrease button keeps 10 and shows a toast; each add or decrease
        // step is one unit.
        clickIn(goods, R.id.img_decrease);
        assertEquals("起订量不低于10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(goods, R.id.txt_mun));
        clickIn(goods, R.id.img_add);
        clickIn(goods, R.id.img_add);
        assertEquals("12", text(goods, R.id.txt_mun));
        clickIn(goods, R.id.img_decrease);
        assertEquals("11", text(goods, R.id.txt_mun));

        // Clears the toast record so the next assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        // Tapping the number opens an edit popup filled with the current 11.
        clickIn(goods, R.id.txt_mun);
        View edit = popup();
        assertEquals("11", text(edit, R.id.edit_num));
        ((TextView) edit.findViewById(R.id.edit_num)).setText("9");
        // A typed 9 is under the minimum: a toast, and the goods page keeps 11.
        clickIn(edit, R.id.txt_sure);
        assertEquals("起订量不低于10", ShadowToast.getTextOfLatestToast());
        assertEquals("11", text(goods, R.id.txt_mun));
        ((TextView) edit.findViewById(R.id.edit_num)).setText("");
        ShadowToast.reset();
        // Empty text gets the same toast instead of a number format failure.
        clickIn(edit, R.id.txt_sure);
        assertEquals("起订量不低于10", ShadowToast.getTextOfLatestToast());
        // With the field empty, two delete taps leave it at the minimum 10, and the goods page
        // follows at once, without txt_sure.
        clickIn(edit, R.id.txt_delete);
        clickIn(edit, R.id.txt_delete);
        assertEquals("10", text(edit, R.id.edit_num));
        assertEquals("10", text(goods, R.id.txt_mun));
        ((TextView) edit.findViewById(R.id.edit_num)).setText("25");
        // A valid 25 is applied, the popup closes, and GoodsFragment's static count_all holds 25.
        clickIn(edit, R.id.txt_sure);
        assertEquals("25", text(goods, R.id.txt_mun));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(25, GoodsFragment.count_all);
    }

    @Test
    public void menuOpensSearchServiceHomeAndTheCategoryTabWhileCollectTogglesAndShareSendsTheName() {
        DetailsActivity details = details(APPLE);
        // Collect toggles its label between 已收藏 and 收藏 on each tap.
        click(details, R.id.layout_collect);
        assertEquals("已收藏", text(details, R.id.txt_collect));
        click(details, R.id.layout_collect);
        assertEquals("收藏", text(details, R.id.txt_collect));

        click(details, R.id.layout_share);
        // Share starts a chooser whose wrapped intent carries the full goods name as its subject.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("山东烟台 红富士苹果 果径80mm以上", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // The menu popup is opened again before each entry.
        click(details, R.id.layout_menu);
        clickIn(popup(), R.id.layout_search);
        next(details, SearchActivity.class);
        click(details, R.id.layout_menu);
        clickIn(popup(), R.id.layout_service);
        next(details, ConnectActivity.class);
        click(details, R.id.layout_menu);
        clickIn(popup(), R.id.layout_home);
        // Home returns to MainActivity with the home grid showing, and finishes the detail.
        assertTrue(next(details, MainActivity.class).findViewById(R.id.homegridview).isShown());
        assertTrue(details.isFinishing());

        DetailsActivity again = details(APPLE);
        click(again, R.id.layout_menu);
        clickIn(popup(), R.id.layout_classify);
        MainActivity main = next(again, MainActivity.class);
        // Classify, on a new detail, opens MainActivity on the category tab, where the apple tile
        // is shown.
        assertTrue(main.findViewById(R.id.layout_apple).isShown());
    }
}
