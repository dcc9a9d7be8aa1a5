/*
 * Robolectric tests cover the cart and ordering: adding goods from every list and from the detail,
 * the cart screen and the cart tab, quantity edits, edit-mode deletes, order confirmation with a
 * default address, and the order list and detail. Besides tapping through the app, the tests call
 * the server directly over OkHttp on the same JSON routes. These calls seed carts, addresses and
 * orders (addLine, placeOrder, add_user_address) and read back what the app stored (cart, orders).
 * Each test registers its own newPhone() number, so its server cart and orders are its own. View
 * helpers find rows by adapter position once they are laid out, read text that may be absent, and
 * walk the tree by class to reach the home grid's cells.
 */
package com.calrarel.cnshengxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrarel.cnshengxian.activity.AddressAddActivity;
import com.calrarel.cnshengxian.activity.CategoryFirstActivity;
import com.calrarel.cnshengxian.activity.CategorySecondActivity;
import com.calrarel.cnshengxian.activity.DetailsActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.activity.OrderAllActivity;
import com.calrarel.cnshengxian.activity.OrderConfirmActivity;
import com.calrarel.cnshengxian.activity.OrderDetailActivity;
import com.calrarel.cnshengxian.activity.SearchActivity;
import com.calrarel.cnshengxian.activity.ShoppingCartActivity;
import com.calrarel.cnshengxian.fragment.ShoppingCartFragment;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.calrarel.cnshengxian.view.HomeGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CartOrderTest extends AppTest {

    /** Posts JSON to the stand-in server, as the app does, and returns its answer. */
    private static JsonObject post(String route, JsonObject body) {
        // A blocking call on the test thread with a UTF-8 JSON body; the reply is parsed as a JSON
        // object.
        Request request = new Request.Builder().url("http://www.shop.example:9090/shop_app/" + route)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try {
            return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
        } catch (IOException e) {
            // Any I/O failure becomes an AssertionError, so the test fails at this call.
            throw new AssertionError(e);
        }
    }

    private static JsonObject user(String phone) {
        JsonObject body = new JsonObject();
        body.addProperty("userTel", phone);
        return body;
    }

    private static JsonArray cart(String phone) {
        JsonObject answer = post("order/check_shopping_cart", user(phone));
        // An answer without cartList is read as an empty cart, so size() gives 0 instead of a
        // NullPointerException.
        return answer.has("cartList") ? answer.getAsJsonArray("cartList") : new JsonArray();
    }

    private static JsonArray orders(String phone) {
        // Unlike cart, an answer without an order key gives null here, so callers use it only
        // after an order has been placed.
        return post("order/order_detail", user(phone)).getAsJsonArray("order");
    }

    private static List<String> goodsIds(JsonArray lines, String key) {
        // Collects one string field per line in the server's order. The key differs between cart
        // lines (goodsId) and order lines (ordGoodsId).
        List<String> ids = new ArrayList<>();
        for (JsonElement line : lines) {
            ids.add(line.getAsJsonObject().get(key).getAsString());
        }
        return ids;
    }

    /** Puts a line of the minimum quantity into the server's cart, as add_shopping_cart stores it. */
    private static void addLine(String phone, String goodsId, String name, String unit, double price, int min) {
        JsonObject line = user(phone);
        line.addProperty("goodsId", goodsId);
        line.addProperty("goodsName", name);
        line.addProperty("ordGoodUnit", unit);
        line.addProperty("ordGoodCount", min);
        line.addProperty("goodsMinCount", min);
        line.addProperty("goodsAmount", price);
        // The line total is price times minimum: 6.5 × 10 = 65.0 for the apples and 28 × 2 = 56
        // for the strawberries, which together make the cart's 121.00.
        line.addProperty("ordGoodAmount", price * min);
        post("order/add_shopping_cart", line);
    }

    private static void addApplesAndStrawberries(String phone) {
        addLine(phone, "100000837", "红富士苹果", "斤", 6.5, 10);
        addLine(phone, "100000855", "红颜草莓", "盒", 28, 2);
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Returns null for an absent view, so tests can compare or assertNull without catching an
        // exception.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The total in the cart's bottom bar (the rows have a txt_price too). */
    private static String total(View cart) {
        // Looks inside layout_bottom because each row also has a txt_price.
        return text(cart.findViewById(R.id.layout_bottom), R.id.txt_price);
    }

    private static String total(Activity cart) {
        return total(cart.getWindow().getDecorView());
    }

    private static void tap(View root, int id) {
        // Fails with a message of its own when no click listener handles the tap.
        if (!root.findViewById(id).performClick()) {
            throw new AssertionError("nothing handled the click");
        }
    }

    /** The row at that adapter position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null until the list has bound and laid out that
        // position, so the lookup is polled first.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    private static int rows(RecyclerView list) {
        // Idling the main looper first lets posted adapter updates, such as a status tab's change,
        // land before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> find(View root, Class<T> type) {
        // The same depth-first walk as BrowseTest.views, but by class; isInstance lets subclasses
        // match too.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The first cell of the home tab's "new" grid (红富士苹果, 6.50 a 斤, at least 10). */
    private static View homeGridCell(MainActivity main) {
        // The new grid is a HomeGridView nested in the home RecyclerView, and its cells exist only
        // once the home list has laid it out, so each poll scrolls the home list to position 3. A
        // one-element array carries the cell out of the lambda, which can only capture effectively
        // final locals. If several grids are found, the last one's cell is kept.
        RecyclerView home = main.findViewById(R.id.id_recyclerview);
        View[] cell = new View[1];
        waitFor(() -> {
            home.scrollToPosition(3);
            for (HomeGridView grid : find(home, HomeGridView.class)) {
                RecyclerView cells = find(grid, RecyclerView.class).get(0);
                cell[0] = cells.findViewHolderForAdapterPosition(0) == null ? null
                        : cells.findViewHolderForAdapterPosition(0).itemView;
            }
            return cell[0] != null;
        });
        return cell[0];
    }

    private static View openCartTab(MainActivity main) {
        click(main, R.id.layout_cart);
        // The cart tab's fragment is read from MainActivity's private cartFragment field. The test
        // waits first for that field to be set after the tab click, then for the fragment's view.
        waitFor(() -> ReflectionHelpers.getField(main, "cartFragment") != null);
        ShoppingCartFragment tab = ReflectionHelpers.getField(main, "cartFragment");
        waitFor(() -> tab.getView() != null);
        return tab.getView();
    }

    private static ShoppingCartActivity openCart(MainActivity main) {
        // img_order opens the separate cart activity, as opposed to the cart tab.
        click(main, R.id.img_order);
        return next(main, ShoppingCartActivity.class);
    }

    /** Taps the row's add button for a phone that the server doesn't know: the server refuses the line. */
    private static void refusedForAnUnknownPhone(View row) {
        // Swaps the logged-in phone in the "login" preferences for an unregistered one, taps add
        // and expects the refusal toast, then restores the real phone so the test's next tap
        // succeeds. The restore runs only if the toast arrives.
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        String phone = login.getString("phone", "");
        login.edit().putString("phone", newPhone()).commit();
        tap(row, R.id.img_add);
        waitForToast("用户不存在");
        login.edit().putString("phone", phone).commit();
    }

    @Test
    public void addToCartFromTheHomeGridAndTheDetailReachesTheServerAndCountsTheBadgeUp() {
        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        // The refused tap leaves no line on the server; the later count of exactly two lines
        // confirms it.
        refusedForAnUnknownPhone(homeGridCell(main));
        tap(homeGridCell(main), R.id.img_add);
        waitForToast("成功加入购物车");
        // The badge counts lines, not quantity: one line of 10 shows "1".
        assertEquals("1", text(main, R.id.txt_order_num));

        tap(homeGridCell(main), R.id.layout_item);
        DetailsActivity detail = next(main, DetailsActivity.class);
        // The detail starts at the minimum of 10, and one add makes 11. That line is 11 × 6.5 =
        // 71.5, while the grid's line stays 10 × 6.5 = 65.0.
        waitFor(() -> "10".equals(text(detail, R.id.txt_mun)));
        click(detail, R.id.img_add);
        click(detail, R.id.txt_add_order);
        waitForToast("成功加入购物车");
        assertEquals("2", text(detail, R.id.txt_order_num));

        JsonArray lines = cart(phone);
        // Two adds of the same goods give two separate server lines rather than one merged line.
        assertEquals(List.of("100000837", "100000837"), goodsIds(lines, "goodsId"));
        assertEquals(10, lines.get(0).getAsJsonObject().get("ordGoodCount").getAsInt());
        assertEquals(65.0, lines.get(0).getAsJsonObject().get("ordGoodAmount").getAsDouble(), 0.001);
        assertEquals(11, lines.get(1).getAsJsonObject().get("ordGoodCount").getAsInt());
        assertEquals(71.5, lines.get(1).getAsJsonObject().get("ordGoodAmount").getAsDouble(), 0.001);
        assertEquals(10, lines.get(1).getAsJsonObject().get("goodsMinCount").getAsInt());
    }

    @Test
    public void addToCartFromBothCategoryListsInGridAndListModeAndFromTheSearchResults() {
        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        waitFor(() -> main.findViewById(R.id.layout_type_1) != null);
        click(main, R.id.layout_type_1);
        CategoryFirstActivity first = next(main, CategoryFirstActivity.class);
        // Positions are adapter positions: 0 and 1 of the first-level fruit list, then 2 and 0 of
        // the apple list. Each list is switched with img_list_grid between its two adds, so both
        // display modes are covered.
        refusedForAnUnknownPhone(row(first, R.id.list_category, 0));
        tap(row(first, R.id.list_category, 0), R.id.img_add);
        waitForToast("成功加入购物车");
        click(first, R.id.img_list_grid);
        tap(row(first, R.id.list_category, 1), R.id.img_add);
        waitForToast("成功加入购物车");
        assertEquals("2", text(first, R.id.txt_order_num));

        click(main, R.id.layout_fenlei);
        waitFor(() -> main.findViewById(R.id.layout_apple) != null);
        click(main, R.id.layout_apple);
        CategorySecondActivity second = next(main, CategorySecondActivity.class);
        refusedForAnUnknownPhone(row(second, R.id.list_category, 2));
        tap(row(second, R.id.list_category, 2), R.id.img_add);
        waitForToast("成功加入购物车");
        click(second, R.id.img_list_grid);
        tap(row(second, R.id.list_category, 0), R.id.img_add);
        waitForToast("成功加入购物车");
        // The badge shows the total line count so far on whichever screen is open.
        assertEquals("4", text(second, R.id.txt_order_num));

        click(second, R.id.layout_search);
        SearchActivity search = next(second, SearchActivity.class);
        type(search, R.id.edit_search, "车厘子");
        click(search, R.id.txt_search);
        refusedForAnUnknownPhone(row(search, R.id.search_recycler, 0));
        tap(row(search, R.id.search_recycler, 0), R.id.img_add);
        waitForToast("成功加入购物车");
        assertEquals("5", text(search, R.id.txt_order_num));

        JsonArray lines = cart(phone);
        // The ids follow the tap order. Adds from lists take the minimum quantity, so each line's
        // count equals goodsMinCount and its amount equals price × count.
        assertEquals(List.of("100000837", "100000839", "100000841", "100000837", "100000869"), goodsIds(lines, "goodsId"));
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            int count = line.get("ordGoodCount").getAsInt();
            assertEquals(line.get("goodsMinCount").getAsInt(), count);
            assertEquals(line.get("goodsAmount").getAsDouble() * count, line.get("ordGoodAmount").getAsDouble(), 0.001);
        }
    }

    @Test
    public void cartShowsTheServersLinesAndTotalsTheSelection() {
        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        addApplesAndStrawberries(phone);
        ShoppingCartActivity screen = openCart(main);
        // With both lines selected, 65.00 + 56.00 = 121.00, and the button label counts the
        // selected lines.
        waitFor(() -> "下单(2)".equals(text(screen, R.id.txt_delete)));
        assertEquals("121.00", total(screen));
        View strawberries = row(screen, R.id.order_listview, 1);
        // The cart row pads the name with a space on each side.
        assertEquals(" 红颜草莓 ", text(strawberries, R.id.txt_name));
        assertEquals("￥56.00", text(strawberries, R.id.txt_price));
        assertEquals("2", text(strawberries, R.id.txt_mun));

        // Unselecting the strawberries drops them from the total: 121.00 − 56.00 = 65.00. The
        // first layout_select tap then selects every line, and a second tap clears them all.
        tap(strawberries, R.id.img_select);
        assertEquals("下单(1)", text(screen, R.id.txt_delete));
        assertEquals("65.00", total(screen));
        click(screen, R.id.layout_select);
        assertEquals("下单(2)", text(screen, R.id.txt_delete));
        assertEquals("121.00", total(screen));
        click(screen, R.id.layout_select);
        assertEquals("下单", text(screen, R.id.txt_delete));
        assertEquals("0.00", total(screen));
        // With nothing selected, the order button starts no activity.
        click(screen, R.id.txt_delete);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cartQuantityStaysAtOrAboveTheMinimumAndIsSavedOnTheServer() {
        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        addLine(phone, "100000837", "红富士苹果", "斤", 6.5, 10);
        ShoppingCartActivity screen = openCart(main);
        RecyclerView list = screen.findViewById(R.id.order_listview);
        waitFor(() -> "下单(1)".equals(text(screen, R.id.txt_delete)));

        // img_delete lowers the quantity but never below the minimum 10. img_add saves 11 to the
        // server, and the total becomes 11 × 6.5 = 71.50.
        tap(row(list, 0), R.id.img_delete);
        assertEquals("不能低于起订量", ShadowToast.getTextOfLatestToast());
        tap(row(list, 0), R.id.img_add);
        waitForToast("修改成功");
        waitFor(() -> "11".equals(text(row(list, 0), R.id.txt_mun)));
        assertEquals("71.50", total(screen));
        assertEquals(71.5, cart(phone).get(0).getAsJsonObject().get("ordGoodAmount").getAsDouble(), 0.001);

        tap(row(list, 0), R.id.txt_mun);
        // The popup is read from ShoppingCartActivity's private popupWindow field rather than from
        // the latest shown popup.
        View popup = ((PopupWindow) ReflectionHelpers.getField(screen, "popupWindow")).getContentView();
        // The first delete tap takes 11 to 10; a second tap, at the minimum, only shows a toast.
        tap(popup, R.id.txt_delete);
        assertEquals("10", text(popup, R.id.edit_num));
        tap(popup, R.id.txt_delete);
        assertEquals("起订量不低于10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(popup, R.id.edit_num));
        // Both 9 and empty text are refused with the minimum toast.
        for (String typed : new String[]{"9", ""}) {
            ((TextView) popup.findViewById(R.id.edit_num)).setText(typed);
            ShadowToast.reset();
            tap(popup, R.id.txt_sure);
            assertEquals("起订量不低于10", ShadowToast.getTextOfLatestToast());
        }
        ((TextView) popup.findViewById(R.id.edit_num)).setText("25");
        // 25 × 6.5 = 162.50 is saved as the line's count and amount.
        tap(popup, R.id.txt_sure);
        waitForToast("修改成功");
        waitFor(() -> "162.50".equals(total(screen)));
        JsonObject line = cart(phone).get(0).getAsJsonObject();
        assertEquals(25, line.get("ordGoodCount").getAsInt());
        assertEquals(162.5, line.get("ordGoodAmount").getAsDouble(), 0.001);
    }

    @Test
    public void editModeDeletesTheSelectedLinesAndClearsAllAfterTheConfirmationOnTheCartScreenAndTab() {
        String phone = newPhone();
        // The same deletions run twice, first on the cart activity and then on the cart tab, with
        // the cart refilled in between.
        MainActivity main = AccountTest.register(phone, "secret1");
        addApplesAndStrawberries(phone);
        addLine(phone, "100000869", "智利车厘子", "箱", 128, 1);
        deleteTheSecondLineThenClearAll(openCart(main).getWindow().getDecorView(), phone);
        addApplesAndStrawberries(phone);
        addLine(phone, "100000869", "智利车厘子", "箱", 128, 1);
        deleteTheSecondLineThenClearAll(openCartTab(main), phone);
    }

    private static void deleteTheSecondLineThenClearAll(View cart, String phone) {
        RecyclerView list = cart.findViewById(R.id.order_listview);
        // Entering edit mode leaves no line selected: tapping row 1 and deleting removes only that
        // line, the strawberries.
        waitFor(() -> "下单(3)".equals(text(cart, R.id.txt_delete)));
        tap(cart, R.id.txt_right);
        assertEquals("完成", text(cart, R.id.txt_right));
        assertEquals("删除", text(cart, R.id.txt_delete));
        tap(row(list, 1), R.id.img_select);
        tap(cart, R.id.txt_delete);
        waitForToast("删除成功");
        waitFor(() -> "下单(2)".equals(text(cart, R.id.txt_delete)));
        // After the delete, edit mode ends by itself and the label is back to 编辑.
        assertEquals("编辑", text(cart, R.id.txt_right));
        assertEquals(List.of("100000837", "100000869"), goodsIds(cart(phone), "goodsId"));

        // Clear-all asks first through the PanelManager popup. Cancel leaves the server cart at
        // two lines; sure empties it, after which the list hides its bottom bar and shows the
        // empty tip.
        tap(cart, R.id.txt_right);
        tap(cart, R.id.txt_clean);
        tap(PanelManager.getPopupWindow().getContentView(), R.id.txt_cancel);
        assertEquals(2, cart(phone).size());
        tap(cart, R.id.txt_clean);
        tap(PanelManager.getPopupWindow().getContentView(), R.id.txt_sure);
        waitForToast("删除成功");
        waitFor(() -> cart.findViewById(R.id.layout_bottom).getVisibility() == View.INVISIBLE && list.getChildCount() == 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txt_tip).getVisibility());
        assertEquals(0, cart(phone).size());
    }

    @Test
    public void confirmingAnOrderNeedsTheDefaultAddressAndTheOrderTakesItsLinesOutOfTheCart() {
        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        addApplesAndStrawberries(phone);
        ShoppingCartActivity screen = openCart(main);
        waitFor(() -> "下单(2)".equals(text(screen, R.id.txt_delete)));
        // Only the apples stay selected, so the confirmation screen gets one line worth 65.00.
        tap(row(screen, R.id.order_listview, 1), R.id.img_select);
        click(screen, R.id.txt_delete);
        // Built from the intent the cart started, through a controller, so it can be paused and
        // resumed after the address is added.
        ActivityController<OrderConfirmActivity> controller =
                Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        OrderConfirmActivity confirm = controller.get();
        LinearLayout goods = confirm.findViewById(R.id.layout_order_list);
        assertEquals(1, goods.getChildCount());
        assertEquals(" 红富士苹果 ", text(goods.getChildAt(0), R.id.txt_name));
        assertEquals("￥65.00", text(confirm, R.id.txt_price_total));

        // txt_add_address shows while there is no default address, and ordering then only shows a
        // toast.
        waitFor(() -> confirm.findViewById(R.id.txt_add_address).getVisibility() == View.VISIBLE);
        click(confirm, R.id.txt_add_order);
        assertEquals("请填写收获地址", ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.txt_add_address);
        AddressAddActivity add = next(confirm, AddressAddActivity.class);
        type(add, R.id.edit_name, "王小明");
        type(add, R.id.edit_phone, "13800138000");
        type(add, R.id.edit_city, "北京市朝阳区");
        type(add, R.id.edit_detail_address, "建国路1号");
        // img_default marks the new address as the default, and the confirmation screen picks it
        // up on resume.
        click(add, R.id.img_default);
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        controller.pause().resume();
        waitFor(() -> "王小明".equals(text(confirm, R.id.txt_username)));
        assertEquals("13800138000", text(confirm, R.id.txt_phone));
        assertEquals("北京市朝阳区建国路1号", text(confirm, R.id.txt_address));

        type(confirm, R.id.edit_tip, "请轻拿轻放");
        click(confirm, R.id.txt_add_order);
        assertFalse(confirm.findViewById(R.id.txt_add_order).isEnabled()); // no second order while it is sent
        waitForToast("下单成功");
        assertTrue(confirm.isFinishing());
        assertTrue(screen.isFinishing());
        // Placing the order finishes both the confirmation and the cart screen and opens the order
        // list, with img_line_2 visible.
        OrderAllActivity list = next(confirm, OrderAllActivity.class);
        waitFor(() -> rows(list.findViewById(R.id.order_listview)) == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_line_2).getVisibility());

        // On the server the order keeps the contact, the joined address, the amount 65.0, and the
        // message on its goods line; the strawberries were not ordered and stay in the cart.
        JsonObject order = orders(phone).get(0).getAsJsonObject();
        assertEquals("王小明", order.get("ordLinkName").getAsString());
        assertEquals("北京市朝阳区建国路1号", order.get("ordAddress").getAsString());
        assertEquals(65.0, order.get("ordAmount").getAsDouble(), 0.001);
        JsonArray ordered = order.getAsJsonArray("goods");
        assertEquals(List.of("100000837"), goodsIds(ordered, "ordGoodsId"));
        assertEquals("请轻拿轻放", ordered.get(0).getAsJsonObject().get("sellerMessage").getAsString());
        assertEquals(List.of("100000855"), goodsIds(cart(phone), "goodsId"));
    }

    @Test
    public void cartTabChangesQuantitiesAndOrdersItsOwnSelection() {
        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        addApplesAndStrawberries(phone);
        // A default address saved straight to the server lets the confirmation screen fill it in
        // without the add screen.
        JsonObject address = user(phone);
        address.addProperty("linkName", "李四");
        address.addProperty("linkTel", "13900001111");
        address.addProperty("userAddress", "上海市浦东新区");
        address.addProperty("userDetailAddress", "世纪大道2号");
        address.addProperty("isDefault", 1);
        post("user/add_user_address", address);

        View tab = openCartTab(main);
        RecyclerView list = tab.findViewById(R.id.order_listview);
        waitFor(() -> "下单(2)".equals(text(tab, R.id.txt_delete)));
        assertEquals("121.00", total(tab));
        // One more box of strawberries: 3 × 28 = 84, and 65 + 84 = 149.00.
        tap(row(list, 1), R.id.img_add);
        waitForToast("修改成功");
        waitFor(() -> "149.00".equals(total(tab)));
        assertEquals(3, cart(phone).get(1).getAsJsonObject().get("ordGoodCount").getAsInt());

        // Unselecting the apples leaves 84.00, and the tab's order button starts the confirmation
        // from MainActivity.
        tap(row(list, 0), R.id.img_select);
        assertEquals("下单(1)", text(tab, R.id.txt_delete));
        assertEquals("84.00", total(tab));
        tap(tab, R.id.txt_delete);
        OrderConfirmActivity confirm = next(main, OrderConfirmActivity.class);
        LinearLayout goods = confirm.findViewById(R.id.layout_order_list);
        assertEquals(1, goods.getChildCount());
        assertEquals(" 红颜草莓 ", text(goods.getChildAt(0), R.id.txt_name));
        waitFor(() -> "李四".equals(text(confirm, R.id.txt_username)));
        click(confirm, R.id.txt_add_order);
        waitForToast("下单成功");
        assertTrue(confirm.isFinishing());
        next(confirm, OrderAllActivity.class);

        // The order carries the updated count of 3, and only the apples remain in the cart.
        JsonArray ordered = orders(phone).get(0).getAsJsonObject().getAsJsonArray("goods");
        assertEquals(List.of("100000855"), goodsIds(ordered, "ordGoodsId"));
        assertEquals(3, ordered.get(0).getAsJsonObject().get("ordGoodCount").getAsInt());
        assertEquals(List.of("100000837"), goodsIds(cart(phone), "goodsId"));
    }

    @Test
    public void orderListFiltersByStatusTabAndOpensAnOrderedItemWithItsOrdersContact() {
        // a refused query ends the refresh, so a pull asks again
        OrderAllActivity refused = Robolectric.setupActivity(OrderAllActivity.class);
        waitForToast("用户不存在");
        BrowseTest.pull(refused.findViewById(R.id.order_listview), 10, 400);
        waitForToast("用户不存在");

        String phone = newPhone();
        MainActivity main = AccountTest.register(phone, "secret1");
        // Two orders are placed straight on the server, the second with a seller message.
        placeOrder(phone, "王小明", "13800138000", "北京市朝阳区建国路1号", "红富士苹果", "斤", 10, 6.5, "");
        placeOrder(phone, "李四", "13900001111", "上海市浦东新区世纪大道2号", "红颜草莓", "盒", 3, 28, "请轻拿轻放");

        click(main, R.id.layout_mine);
        waitFor(() -> main.findViewById(R.id.layout_order_all) != null);
        click(main, R.id.layout_order_all);
        OrderAllActivity screen = next(main, OrderAllActivity.class);
        RecyclerView list = screen.findViewById(R.id.order_listview);
        waitFor(() -> rows(list) == 2);
        // Both orders start as 已下单; tab_3 shows none of them and tab_2 shows both.
        assertEquals("已下单", text(row(list, 0), R.id.txt_title));
        click(screen, R.id.tab_3);
        assertEquals(0, rows(list));
        click(screen, R.id.tab_2);
        assertEquals(2, rows(list));

        // Row 1 is the second order, 李四's. Its detail shows that order's contact, 3 × 28.00 =
        // 84.00, and the count with its unit.
        tap(row(list, 1), R.id.layout_item);
        OrderDetailActivity detail = next(screen, OrderDetailActivity.class);
        assertEquals("收件人：李四", text(detail, R.id.txt_username));
        assertEquals("13900001111", text(detail, R.id.txt_phone));
        assertEquals("收件地址：上海市浦东新区世纪大道2号", text(detail, R.id.txt_address));
        assertEquals("产品总价: ￥84.00", text(detail, R.id.txt_price));
        assertEquals("合计:￥84.00", text(detail, R.id.txt_price_all));
        assertEquals("数量：3盒", text(detail, R.id.txt_count));
        assertEquals("请轻拿轻放", text(detail, R.id.edit_tip));
    }

    /** An order of one line on the server, in the form order/save_order takes from the app. */
    private static void placeOrder(String phone, String linkName, String linkTel, String address,
                                   String goodsName, String unit, int count, double price, String message) {
        // The order amount is price × count, for example 28 × 3 = 84.0, and its one line repeats
        // the same total. The body wraps the order and a goodsList array under separate keys.
        JsonObject order = user(phone);
        order.addProperty("ordLinkName", linkName);
        order.addProperty("ordLinkTel", linkTel);
        order.addProperty("ordAddress", address);
        order.addProperty("ordAmount", price * count);
        JsonObject line = new JsonObject();
        line.addProperty("goodsName", goodsName);
        line.addProperty("ordGoodUnit", unit);
        line.addProperty("ordGoodCount", count);
        line.addProperty("goodsAmount", price);
        line.addProperty("ordGoodAmount", price * count);
        line.addProperty("sellerMessage", message);
        JsonArray goods = new JsonArray();
        goods.add(line);
        JsonObject body = new JsonObject();
        body.add("order", order);
        body.add("goodsList", goods);
        post("order/save_order", body);
    }
}
