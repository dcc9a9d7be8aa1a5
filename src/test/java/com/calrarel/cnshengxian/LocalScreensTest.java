/*
 * Robolectric tests that drive the app's local screens from MainActivity: the bottom tabs, the
 * favourites and messages swipe lists, the chat screen, the article list, the find feed and the
 * customer-service page. The private helpers at the top find views, read their text and send
 * synthetic touch events. Each test clicks its way forward and uses next to take the activity that
 * the previous screen started, so a test only checks what its own chain of screens produced.
 * click, waitFor, next, type, waitForToast and installDialer are inherited from AppTest.
 */
package com.calrarel.cnshengxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrarel.cnshengxian.activity.ArticleActivity;
import com.calrarel.cnshengxian.activity.ChatActivity;
import com.calrarel.cnshengxian.activity.CollectActivity;
import com.calrarel.cnshengxian.activity.ConnectActivity;
import com.calrarel.cnshengxian.activity.DetailsActivity;
import com.calrarel.cnshengxian.activity.FindDetailActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.base.ApplicationEx;
import com.calrarel.cnshengxian.fragment.FindFragment;
import com.calrarel.cnshengxian.fragment.MineFragment;
import com.calrarel.cnshengxian.fragment.MsgFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalScreensTest extends AppTest {

    /** Clicks a bottom tab and returns its page, which must be the one shown. */
    private static <T extends Fragment> T tab(MainActivity main, int tab, Class<T> page) {
        click(main, tab);
        waitFor(() -> true);
        // Only one fragment may be visible. A second visible one fails the assertNull, and a
        // visible fragment of the wrong class fails the cast. If none is visible, null is returned
        // and the caller fails on first use.
        T shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two pages shown", shown);
                shown = page.cast(f);
            }
        }
        return shown;
    }

    private static View view(Fragment page, int id) {
        // The page must already have created its view, or getView returns null.
        return page.getView().findViewById(id);
    }

    private static String text(View root, int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant and meta state is 0. The event is
        // dispatched straight to the view, not through the window.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, so no reference to it may be kept.
        event.recycle();
    }

    /** Swipes a row of the list to the left by more than its delete button, and returns the row. */
    private static View swipe(ListView list, int position) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one. Position 1 with the list at its top gives child 1. A row off screen
        // gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = list.getWidth() - 10;
        // getTop is relative to the list, so y is the row's middle in the list's coordinates,
        // where the touches are sent.
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger travels the delete button's width plus 20 px. With a 1080 px list and a 200
        // px button it moves from 1070 to 850.
        float to = x - row.findViewById(R.id.txt_delete).getWidth() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, to, y);
        touch(list, MotionEvent.ACTION_UP, to, y);
        return row;
    }

    /** Drags the list down from its top. */
    private static void pullDown(View list) {
        // The drag starts one pixel below the top edge and ends one pixel above the bottom,
        // covering the whole height.
        touch(list, MotionEvent.ACTION_DOWN, 50, 1);
        touch(list, MotionEvent.ACTION_MOVE, 50, list.getHeight() - 1);
        touch(list, MotionEvent.ACTION_UP, 50, list.getHeight() - 1);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so callers wait for
        // children before calling this.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CollectActivity openFavourites() {
        // A fresh MainActivity is started for each call, so nothing carries over between tests.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MineFragment mine = tab(main, R.id.layout_mine, MineFragment.class);
        // performClick returns true only when a click listener ran, so this also proves the row is
        // wired.
        assertTrue(view(mine, R.id.layout_collect).performClick());
        return next(main, CollectActivity.class);
    }

    private static MsgFragment openMessages(MainActivity main) {
        MsgFragment msg = tab(main, R.id.layout_msg, MsgFragment.class);
        // The tab pages show the back arrow invisible rather than gone, which keeps the title's
        // place in the layout.
        assertEquals("消息", text(msg.getView(), R.id.txt_title));
        assertEquals(View.INVISIBLE, view(msg, R.id.img_back).getVisibility());
        return msg;
    }

    @Test
    public void findAndMessagesAreTabsOfTheMainScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView find = main.findViewById(R.id.txt_find);
        TextView msg = main.findViewById(R.id.txt_msg);
        FindFragment findPage = tab(main, R.id.layout_find, FindFragment.class);
        // 0xff00afe8 marks the selected tab's label and 0xff999999 an unselected one.
        assertEquals(0xff00afe8, find.getCurrentTextColor());
        assertEquals(0xff999999, ((TextView) main.findViewById(R.id.txt_home)).getCurrentTextColor());

        tab(main, R.id.layout_msg, MsgFragment.class);
        assertEquals(0xff00afe8, msg.getCurrentTextColor());
        assertEquals(0xff999999, find.getCurrentTextColor());

        // Returning to Find must show the same fragment instance, so switching tabs keeps pages
        // instead of recreating them.
        assertSame(findPage, tab(main, R.id.layout_find, FindFragment.class));
        assertEquals(0xff999999, msg.getCurrentTextColor());
    }

    @Test
    public void favouritesSwipeDeletesARowAndATapOpensItsDetail() {
        CollectActivity collect = openFavourites();
        assertEquals("收藏", text(collect, R.id.txt_title));
        ListView list = collect.findViewById(R.id.collect_swipelist);
        // More than two laid-out rows are needed because row 1 is swiped and row 1 is read again
        // after the delete. The adapter still reports all 10 items.
        waitFor(() -> list.getChildCount() > 2);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("生鲜产品0", text(list.getChildAt(0), R.id.txt_type));
        assertEquals("100/斤", text(list.getChildAt(0), R.id.txt_price));

        View row = swipe(list, 1);
        View delete = row.findViewById(R.id.txt_delete);
        assertTrue(row.getScrollX() > 0);
        // Although the drag overshoots by 20 px, the row settles open by exactly the delete
        // button's width.
        assertEquals(delete.getWidth(), row.getScrollX());
        assertTrue(delete.performClick());
        waitFor(() -> true);
        assertEquals(9, list.getAdapter().getCount());
        // After row 1 is removed, the row that held item 2 moves up to index 1.
        assertEquals("生鲜产品2", text(list.getChildAt(1), R.id.txt_type));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The row at position 1 now holds item 2, so the extra carries "2", the item's own id, not
        // its position.
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void messagesSwipeDeletesARowAndATapOpensItsChat() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MsgFragment msg = openMessages(main);
        ListView list = (ListView) view(msg, R.id.msg_recycle);
        waitFor(() -> list.getChildCount() > 0);
        // Four conversations load. Deleting the first leaves three, and position 2 then opens its
        // chat.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("在吗？", text(list.getChildAt(0), R.id.txt_content));

        View row = swipe(list, 0);
        assertTrue(row.getScrollX() > 0);
        assertTrue(row.findViewById(R.id.txt_delete).performClick());
        waitFor(() -> true);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(2), 2, 2);
        ChatActivity chat = next(main, ChatActivity.class);
        assertEquals("demo_user", text(chat, R.id.txt_title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host decodes and scales the photo for real
    public void chatShowsTheGoodsSendsTextAndOpensThePanelsPickAndCapture() throws IOException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) view(openMessages(main), R.id.msg_recycle);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatActivity chat = next(main, ChatActivity.class);
        RecyclerView messages = chat.findViewById(R.id.chat_recycle);
        // A new chat starts with one row that holds both the goods card and the other side's first
        // message.
        waitFor(() -> messages.getChildCount() == 1);
        View first = row(messages, 0);
        assertEquals("北京朝阳进口墨西哥牛油果2.5kg", text(first, R.id.txt_name));
        assertEquals("新疆、西藏地区不发货", text(first, R.id.txt_tip));
        assertEquals("起订量: 10", text(first, R.id.txt_count));
        assertEquals("10.00", text(first, R.id.txt_price));
        assertEquals("在吗？", text(first, R.id.txt_left));

        View send = chat.findViewById(R.id.btn_send);
        View open = chat.findViewById(R.id.img_open);
        type(chat, R.id.edit_chat, "要十箱");
        // Text in the input swaps the plus button for the send button.
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.INVISIBLE, open.getVisibility());
        click(chat, R.id.btn_send);
        waitFor(() -> messages.getChildCount() == 2);
        View mine = row(messages, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_right).getVisibility());
        // A sent message shows only the right-hand bubble. The goods card stays hidden, so it
        // appears only in the first row.
        assertEquals(View.GONE, mine.findViewById(R.id.layout_top).getVisibility());
        assertEquals("要十箱", text(mine, R.id.txt_right));
        // Sending clears the input, which brings the plus button back.
        assertEquals("", text(chat, R.id.edit_chat));
        assertEquals(View.VISIBLE, open.getVisibility());

        View panel = chat.findViewById(R.id.layout_open);
        click(chat, R.id.img_open);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(chat, R.id.img_open);
        assertEquals(View.GONE, panel.getVisibility());
        // The panel toggles on each tap. A third tap leaves it open for the picture and camera
        // entries.
        click(chat, R.id.img_open);
        click(chat, R.id.layout_picture);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // MediaStoreStandIn is registered for the MediaStore authority before the camera tap, so
        // the output location the activity asks for comes from it. Its PHOTO and scanned values
        // are checked below.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        click(chat, R.id.layout_camera);
        IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(MediaStoreStandIn.PHOTO, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File photo = new File(MediaStoreStandIn.scanned);
        // The capture file must sit directly in the app's folder on external storage.
        assertEquals(new File(ApplicationEx.appSdCardPath), photo.getParentFile());
        photo.getParentFile().mkdirs();
        // A 1200 by 1000 JPEG is written where the camera would have saved its shot, before the
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the result code matters here. No data intent is passed, so the activity must work
        // from the file it named.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, to read the size the activity left on disk.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        // After the result, the 1200 by 1000 photo has been rewritten as 600 by 500, half its size
        // in each dimension.
        assertEquals(600, size.outWidth);
        assertEquals(500, size.outHeight);
        // Tapping the input closes the open panel.
        click(chat, R.id.edit_chat);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void articlesOpenFromTheMessagesRefreshOnAPullAndARowOpensTheArticle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(view(openMessages(main), R.id.layout_connect).performClick());
        // The connect row on the messages page starts the article list, titled "集采客服".
        ArticleActivity articles = next(main, ArticleActivity.class);
        assertEquals("集采客服", text(articles, R.id.txt_title));
        RecyclerView list = articles.findViewById(R.id.article_listview);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());

        pullDown(list);
        // A full-height pull triggers a refresh, which ends with the "加载完成" toast.
        waitForToast("加载完成");

        assertTrue(row(list, 0).performClick());
        // next is given the articles screen here because that screen, not main, starts the detail.
        next(articles, FindDetailActivity.class);
    }

    @Test
    public void findFeedTogglesTheFullTextRefreshesOnAPullAndARowOpensTheArticle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        FindFragment find = tab(main, R.id.layout_find, FindFragment.class);
        assertEquals("发现", text(find.getView(), R.id.txt_title));
        assertEquals(View.INVISIBLE, view(find, R.id.img_back).getVisibility());
        RecyclerView list = (RecyclerView) view(find, R.id.find_listview);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());

        View first = row(list, 0);
        TextView all = first.findViewById(R.id.txt_all);
        // The collapsed text is recorded to compare against after expanding and collapsing again.
        String shortText = text(first, R.id.txt_content);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals("全文", all.getText().toString());
        assertTrue(all.performClick());
        assertEquals("收起", all.getText().toString());
        String fullText = text(first, R.id.txt_content);
        // The full text extends the short one and ends with the shop's slogan. Collapsing restores
        // exactly the short text.
        assertTrue(fullText.startsWith(shortText) && fullText.length() > shortText.length());
        assertTrue(fullText.endsWith("好商品，集采送到家！"));
        assertTrue(all.performClick());
        assertEquals("全文", all.getText().toString());
        assertEquals(shortText, text(first, R.id.txt_content));

        pullDown(list);
        waitForToast("加载完成");

        assertTrue(row(list, 0).performClick());
        // The find feed lives in MainActivity, so the detail is taken from main.
        next(main, FindDetailActivity.class);
    }

    @Test
    public void customerServiceDialsItsNumberWhenAPhoneAppIsThere() {
        CollectActivity collect = openFavourites();
        ListView list = collect.findViewById(R.id.collect_swipelist);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DetailsActivity detail = next(collect, DetailsActivity.class);
        click(detail, R.id.txt_connect);
        ConnectActivity connect = next(detail, ConnectActivity.class);
        assertEquals("联系客服", text(connect, R.id.txt_title));

        click(connect, R.id.layout_phone);
        // With no phone app installed, the tap starts nothing.
        assertNull(shadowOf(connect).getNextStartedActivity());
        installDialer();
        click(connect, R.id.layout_phone);
        Intent dial = shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // With a dialer present, the tap opens it on the fixed service number without placing the
        // call.
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
