/*
 * End-to-end tests of the profile area: the Mine tab, the personal-info screens (avatar, nickname,
 * sex, identity photos, company information) and the address list, each driven through Robolectric
 * activities against a running HTTP server. Each test registers and logs in a new user through the
 * screens, then clicks rows, takes the Intent the screen started and builds the next screen from
 * it. Results are checked in three places: on the screen, in the user saved in the local database
 * (savedUser) and in the server's user/get_user_info answer (serverUser, addresses). Picture flows
 * answer the gallery, camera and crop intents by hand with a one-colour bitmap, so later checks
 * compare a middle pixel with that colour.
 */
package com.calrarel.cnshengxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.activity.AboutActivity;
import com.calrarel.cnshengxian.activity.AddressAddActivity;
import com.calrarel.cnshengxian.activity.AddressEditActivity;
import com.calrarel.cnshengxian.activity.AddressListActivity;
import com.calrarel.cnshengxian.activity.BusinessActivity;
import com.calrarel.cnshengxian.activity.CollectActivity;
import com.calrarel.cnshengxian.activity.IdentityActivity;
import com.calrarel.cnshengxian.activity.LoginActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.activity.MineInfoActivity;
import com.calrarel.cnshengxian.activity.NickActivity;
import com.calrarel.cnshengxian.activity.OrderAllActivity;
import com.calrarel.cnshengxian.activity.OrderConfirmActivity;
import com.calrarel.cnshengxian.activity.SexActivity;
import com.calrarel.cnshengxian.activity.ShoppingCartActivity;
import com.calrarel.cnshengxian.base.ApplicationEx;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.fragment.MineFragment;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProfileTest extends AppTest {

    /**
     * Opaque colours that differ by at least 0x33 in some channel, so near(), which allows less
     * than 10 per channel, never confuses one with another even after JPEG compression.
     */
    private static final int BLUE = 0xff3366cc, RED = 0xffcc3333, GREEN = 0xff33aa55;

    /**
     * Without this reset, popup() could find a window still showing from an earlier test, and the
     * confirmation checks would read that test's content.
     */
    @Before
    public void noPopupFromAnEarlierTest() {
        // a new app process has no popup yet; the static field outlives a test
        ReflectionHelpers.setStaticField(PanelManager.class, "popupWindow", null);
    }

    @Test
    public void mineTabShowsTheLoginStateAndItsRowsOpenTheirScreens() throws IOException {
        // A guest has not logged in yet, so the tab shows the login prompt, hides the cart count,
        // and its top row starts LoginActivity.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(guest);
        assertEquals("请点击登录", text(mine, R.id.txt_name));
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.txt_cart_num).getVisibility());
        mine.findViewById(R.id.layout_top).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        // The cart item is posted straight to the server before MainActivity is built, so the tab
        // loads with a logged-in user and a non-empty cart.
        String phone = logInNewUser();
        post("order/add_shopping_cart", "{\"userTel\":\"" + phone + "\",\"goodsId\":\"1\",\"ordGoodCount\":1}");
        // The controller is kept so that returnTo can later run the resume path that refreshes the
        // tab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mine = mineTab(main.get());
        assertEquals("昵称", text(mine, R.id.txt_name));
        mine.findViewById(R.id.layout_top).performClick();
        assertEquals(MineInfoActivity.class.getName(), started(main.get()).getComponent().getClassName());
        mine.findViewById(R.id.layout_order_all).performClick();
        assertEquals(OrderAllActivity.class.getName(), started(main.get()).getComponent().getClassName());
        mine.findViewById(R.id.layout_collect).performClick();
        assertEquals(CollectActivity.class.getName(), started(main.get()).getComponent().getClassName());
        mine.findViewById(R.id.layout_about).performClick();
        // open() consumes the started Intent and builds the About screen from it, so its title and
        // version come from the real screen code.
        AboutActivity about = open(main.get(), AboutActivity.class).get();
        assertEquals("关于我们", text(about, R.id.txt_title));
        assertEquals("版本号：1.0", text(about, R.id.txt_version));

        // The cart screen must first load the single item into its static list; returning to the
        // main screen then makes the same tab view show the count 1.
        mine.findViewById(R.id.layout_order_1).performClick();
        open(main.get(), ShoppingCartActivity.class);
        waitFor(() -> ShoppingCartActivity.shop_List.size() == 1);
        returnTo(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txt_cart_num).getVisibility());
        assertEquals("1", text(mine, R.id.txt_cart_num));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedUploadedStoredShownAndServed() throws IOException {
        String phone = logInNewUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = mineTab(main.get());
        mine.findViewById(R.id.layout_top).performClick();
        MineInfoActivity info = open(main.get(), MineInfoActivity.class).get();

        // Picking yields a content URI, and the app is then expected to start a crop for exactly
        // that URI; crop() answers it with a blue square.
        Uri photo = pickFromGallery(info, R.id.layout_head);
        IntentForResult crop = crop(info, photo, BLUE);
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(160, crop.intent.getIntExtra("outputX", 0));
        waitForToast("修改头像成功");

        // The URL stored locally must match the server's, and downloading it must give back byte
        // for byte the file kept in appSdCardPath, so the upload sent that file unchanged.
        String url = savedUser().getImgUrl();
        assertEquals(url, serverUser(phone).get("imgUrl").getAsString());
        try (Response image = get(url)) {
            assertEquals(200, image.code());
            assertTrue(Arrays.equals(Files.readAllBytes(new File(ApplicationEx.appSdCardPath, "userHead.jpg")
                    .toPath()), image.body().bytes()));
        }
        // Both the info screen and, after its resume, the Mine tab must end up drawing the blue
        // picture.
        waitFor(() -> shows(info.findViewById(R.id.img_head), BLUE));
        returnTo(main);
        waitFor(() -> shows(mine.findViewById(R.id.img_head), BLUE));
    }

    @Test
    public void theNicknameMustNotBeEmptyIsCappedAt30BytesAndIsSaved() throws IOException {
        String phone = logInNewUser();
        ActivityController<MineInfoActivity> info = Robolectric.buildActivity(MineInfoActivity.class).setup();
        assertEquals("昵称", text(info.get(), R.id.txt_name));
        click(info.get(), R.id.layout_name);
        NickActivity nick = next(info.get(), NickActivity.class);
        assertEquals("昵称", text(nick, R.id.edit_nick));

        // Input that is only spaces counts as empty: a toast appears and the screen stays open.
        type(nick, R.id.edit_nick, "  ");
        click(nick, R.id.txt_right);
        waitForToast("昵称不能为空");
        assertFalse(nick.isFinishing());

        // The cap counts each of these characters as two bytes: 16 of them are 32 bytes, so only
        // 15 (30 bytes) stay, while 30 ASCII letters and digits are exactly 30 bytes and all stay.
        type(nick, R.id.edit_nick, "新鲜水果新鲜水果新鲜水果新鲜水果");
        assertEquals("新鲜水果新鲜水果新鲜水果新鲜水", text(nick, R.id.edit_nick));
        type(nick, R.id.edit_nick, "abcdefghijklmnopqrstuvwxyz0123");
        assertEquals(30, text(nick, R.id.edit_nick).length());

        // Surrounding spaces are trimmed before saving, so the server, the local database and both
        // screens hold the two characters without spaces.
        type(nick, R.id.edit_nick, " 小鲜 ");
        click(nick, R.id.txt_right);
        waitForToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("小鲜", serverUser(phone).get("nickName").getAsString());
        assertEquals("小鲜", savedUser().getNickName());
        returnTo(info);
        assertEquals("小鲜", text(info.get(), R.id.txt_name));
        // A newly built MainActivity reads the nickname back too, not only the info screen that
        // was resumed.
        assertEquals("小鲜", text(mineTab(Robolectric.buildActivity(MainActivity.class).setup().get()), R.id.txt_name));
    }

    @Test
    public void theSexIsSavedAndShown() throws IOException {
        String phone = logInNewUser();
        ActivityController<MineInfoActivity> info = Robolectric.buildActivity(MineInfoActivity.class).setup();
        click(info.get(), R.id.layout_sex);
        SexActivity sex = next(info.get(), SexActivity.class);
        // The second option is stored as "1" both on the server and locally, and the info screen
        // shows its label after resuming.
        click(sex, R.id.txt_2);
        waitForToast("修改成功");
        assertTrue(sex.isFinishing());
        assertEquals("1", serverUser(phone).get("sex").getAsString());
        assertEquals("1", savedUser().getSex());
        returnTo(info);
        assertEquals("女", text(info.get(), R.id.txt_sex));
    }

    @Test
    public void threeIdentityPhotosAreUploadedThenSubmitted() throws IOException {
        String phone = logInNewUser();
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(info, R.id.layout_identity);
        IdentityActivity identity = next(info, IdentityActivity.class);
        // Submitting with no photo at all is refused with a toast.
        click(identity, R.id.btn_sure);
        waitForToast("请上传照片");
        pickFromGallery(identity, R.id.layout_1);
        // a crop screen that hands back no picture uploads nothing
        shadowOf(identity).receiveResult(shadowOf(identity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        // Each of the three slots gets its own colour, and the second comes from the camera
        // instead of the gallery, so both sources end in the same crop step.
        crop(identity, pickFromGallery(identity, R.id.layout_1), RED);
        waitFor(() -> shows(identity.findViewById(R.id.img_add_1), RED));
        crop(identity, takePhoto(identity, R.id.layout_2), GREEN);
        waitFor(() -> shows(identity.findViewById(R.id.img_add_2), GREEN));
        // Two photos out of three are still refused; the submit needs all three.
        click(identity, R.id.btn_sure);
        waitForToast("请上传照片");
        // The third slot asks the crop screen for 480×270, unlike the 160-pixel square of the
        // avatar.
        IntentForResult crop = crop(identity, pickFromGallery(identity, R.id.layout_3), BLUE);
        assertEquals(480, crop.intent.getIntExtra("outputX", 0));
        assertEquals(270, crop.intent.getIntExtra("outputY", 0));
        waitFor(() -> shows(identity.findViewById(R.id.img_add_3), BLUE));

        // After the submit, keys, local URLs and colours are checked in the same order: face is
        // red, back is green, person is blue, and each served image must decode near its colour.
        click(identity, R.id.btn_sure);
        waitForToast("提交成功");
        assertTrue(identity.isFinishing());
        JsonObject user = serverUser(phone);
        UserInfo.Info saved = savedUser();
        String[] keys = {"idFaceImage", "idBackImage", "idPersonImage"};
        String[] urls = {saved.getIdFaceImage(), saved.getIdBackImage(), saved.getIdPersonImage()};
        int[] colours = {RED, GREEN, BLUE};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(urls[i], user.get(keys[i]).getAsString());
            try (Response image = get(urls[i])) {
                assertEquals(200, image.code());
                byte[] bytes = image.body().bytes();
                assertTrue(near(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), colours[i]));
            }
        }
    }

    @Test
    public void companyInformationNeedsAllThreeFieldsAndIsShownAgain() throws IOException {
        String phone = logInNewUser();
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(info, R.id.layout_business);
        BusinessActivity business = next(info, BusinessActivity.class);
        type(business, R.id.edit_1, "鲜果公司");
        type(business, R.id.edit_2, "上海市浦东新区");
        // A field of one space counts as empty, so the three fields are not saved.
        type(business, R.id.edit_3, " ");
        click(business, R.id.txt_right);
        waitForToast("请填写企业信息");

        type(business, R.id.edit_3, "水果批发");
        click(business, R.id.txt_right);
        waitForToast("修改成功");
        assertTrue(business.isFinishing());
        // The three fields are stored as one string joined by semicolons, the same on the server
        // and locally.
        assertEquals("鲜果公司;上海市浦东新区;水果批发", serverUser(phone).get("businessConetext").getAsString());
        assertEquals("鲜果公司;上海市浦东新区;水果批发", savedUser().getBusinessConetext());

        // Reopening the screen splits the stored string back into its three fields.
        click(info, R.id.layout_business);
        BusinessActivity again = next(info, BusinessActivity.class);
        assertEquals("鲜果公司", text(again, R.id.edit_1));
        assertEquals("上海市浦东新区", text(again, R.id.edit_2));
        assertEquals("水果批发", text(again, R.id.edit_3));

        // a last field of only the separator leaves two parts, and the screen still opens
        type(again, R.id.edit_3, ";");
        // The saved string now ends in two separators.
        click(again, R.id.txt_right);
        waitForToast("修改成功");
        click(info, R.id.layout_business);
        assertEquals("上海市浦东新区", text(next(info, BusinessActivity.class), R.id.edit_2));
    }

    @Test
    public void anAddressIsSavedOnlyWhenCompleteAndCanBeEdited() throws IOException {
        String phone = logInNewUser();
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(info, R.id.layout_address);
        ActivityController<AddressListActivity> list = open(info, AddressListActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.address_listview);
        click(list.get(), R.id.btn_add_address);
        AddressAddActivity add = next(list.get(), AddressAddActivity.class);
        View save = add.findViewById(R.id.btn_save);
        // The save button follows the fields as they are typed: with a 10-digit phone it stays
        // disabled, with the 11-digit one it is enabled, and an emptied city disables it again.
        type(add, R.id.edit_name, "张三");
        type(add, R.id.edit_phone, "1380013800");
        type(add, R.id.edit_city, "上海市");
        type(add, R.id.edit_detail_address, "南京路1号");
        assertFalse(save.isEnabled());
        type(add, R.id.edit_phone, "13800138000");
        assertTrue(save.isEnabled());
        type(add, R.id.edit_city, "");
        assertFalse(save.isEnabled());
        type(add, R.id.edit_city, "上海市");
        // Tapping the default mark makes the saved address the default, which the server reports
        // as isDefault 1.
        click(add, R.id.img_default);
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);

        // The list reloads on resume; a row shows the city and the detailed address run together.
        returnTo(list);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("张三", text(row(rows, 0), R.id.txt_username));
        assertEquals("13800138000", text(row(rows, 0), R.id.txt_phone));
        assertEquals("上海市南京路1号", text(row(rows, 0), R.id.txt_address));
        assertEquals(1, addresses(phone).get(0).getAsJsonObject().get("isDefault").getAsInt());

        row(rows, 0).findViewById(R.id.txt_edit).performClick();
        AddressEditActivity edit = next(list.get(), AddressEditActivity.class);
        assertEquals("南京路1号", text(edit, R.id.edit_detail_address));
        // The edit screen applies the same rule: a 10-digit phone disables saving.
        type(edit, R.id.edit_phone, "1390013900");
        assertFalse(edit.findViewById(R.id.btn_save).isEnabled());
        type(edit, R.id.edit_phone, "13900139000");
        type(edit, R.id.edit_detail_address, "南京路2号");
        click(edit, R.id.btn_save);
        waitForToast("修改地址成功");
        assertTrue(edit.isFinishing());
        returnTo(list);
        waitFor(() -> "上海市南京路2号".equals(text(row(rows, 0), R.id.txt_address)));
        JsonObject saved = addresses(phone).get(0).getAsJsonObject();
        assertEquals("13900139000", saved.get("linkTel").getAsString());
        // Editing the phone and the detailed address leaves the address as the default.
        assertEquals(1, saved.get("isDefault").getAsInt());
    }

    @Test
    public void anAddressIsDeletedOnlyAfterTheConfirmation() throws IOException {
        String phone = logInNewUser();
        // Two addresses are created through the server so that deleting one leaves a row to check.
        addAddress(phone, "张三", 1);
        addAddress(phone, "李四", 0);
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(info, R.id.layout_address);
        ActivityController<AddressListActivity> list = open(info, AddressListActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.address_listview);
        waitFor(() -> rows.getChildCount() == 2);

        row(rows, 0).findViewById(R.id.txt_delete).performClick();
        assertEquals("确认要删除该地址吗？", popupText(R.id.txt_content));
        // Cancelling only hides the popup; the row stays.
        popup(R.id.txt_cancel).performClick();
        assertFalse(PanelManager.getPopupWindow().isShowing());
        row(rows, 0).findViewById(R.id.txt_delete).performClick();
        // Confirming removes the first address both from the list and from the server.
        popup(R.id.txt_sure).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("李四", text(row(rows, 0), R.id.txt_username));
        assertEquals(1, addresses(phone).size());

        row(rows, 0).findViewById(R.id.txt_edit).performClick();
        AddressEditActivity edit = next(list.get(), AddressEditActivity.class);
        // Deleting from the edit screen also asks first, then shows a toast and closes the screen,
        // leaving no address on the server.
        click(edit, R.id.txt_delete);
        assertEquals("确认要删除该地址吗？", popupText(R.id.txt_content));
        popup(R.id.txt_sure).performClick();
        waitForToast("删除地址成功");
        assertTrue(edit.isFinishing());
        assertEquals(0, addresses(phone).size());
        returnTo(list);
        waitFor(() -> rows.getChildCount() == 0);
    }

    @Test
    public void theDefaultAddressIsTheOneTheOrderConfirmationUses() throws IOException {
        String phone = logInNewUser();
        addAddress(phone, "张三", 1);
        addAddress(phone, "李四", 0);
        // A cart item is needed so that the cart screen has something to send to the order
        // confirmation.
        post("order/add_shopping_cart", "{\"userTel\":\"" + phone + "\",\"goodsId\":\"1\",\"ordGoodCount\":1}");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(() -> ShoppingCartActivity.shop_List.size() == 1);
        // In this cart screen, the button with this id starts OrderConfirmActivity.
        click(cart, R.id.txt_delete);
        ActivityController<OrderConfirmActivity> confirm = open(cart, OrderConfirmActivity.class);
        // The confirmation shows the address marked as default, here the first one.
        waitFor(() -> "张三".equals(text(confirm.get(), R.id.txt_username)));

        click(confirm.get(), R.id.layout_address);
        AddressListActivity list = next(confirm.get(), AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.address_listview);
        waitFor(() -> rows.getChildCount() == 2);
        // Selecting the second row makes it the default, and the server clears the mark on the
        // first one.
        row(rows, 1).findViewById(R.id.img_select).performClick();
        waitForToast("设为默认地址成功");
        JsonArray saved = addresses(phone);
        assertEquals(0, saved.get(0).getAsJsonObject().get("isDefault").getAsInt());
        assertEquals(1, saved.get(1).getAsJsonObject().get("isDefault").getAsInt());

        // After resuming, the confirmation shows the new default.
        returnTo(confirm);
        waitFor(() -> "李四".equals(text(confirm.get(), R.id.txt_username)));
    }

    // --- helpers ---

    /** A new user, registered and logged in through the screens, so that SQLite holds the user. */
    private static String logInNewUser() {
        // A fresh phone number keeps each test's user apart on the server, which keeps its data
        // between tests.
        String phone = newPhone();
        AccountTest.register(phone, "secret1");
        LoginActivity login = AccountTest.logIn(phone, "secret1");
        // The login screen finishes once the login has gone through; only then does the local
        // database hold the user.
        waitFor(login::isFinishing);
        return phone;
    }

    /**
     * Clicks the tab and returns the view of the MineFragment found among the activity's
     * fragments, failing the test if none is there.
     */
    private static View mineTab(MainActivity main) {
        click(main, R.id.layout_mine);
        waitFor(() -> true);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /**
     * Each call removes the Intent from the shadow's queue, so a given start can be read only
     * once, either here or through open().
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen that `from` started last, built as the system would, with its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Back on a screen after the one it started has finished. */
    private static void returnTo(ActivityController<?> screen) {
        // The steps a screen goes through when the screen it started finishes, so any refresh done
        // on restart or resume runs.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> true);
    }

    private static View popup(int id) {
        // Fails unless the popup is currently showing, so a closed popup is never read by mistake.
        assertTrue(PanelManager.getPopupWindow().isShowing());
        return PanelManager.getPopupWindow().getContentView().findViewById(id);
    }

    private static String popupText(int id) {
        return ((TextView) popup(id)).getText().toString();
    }

    /** Opens the picture popup with `row`, picks from the gallery and hands back the picked picture. */
    private static Uri pickFromGallery(Activity screen, int row) {
        click(screen, row);
        popup(R.id.txt_picture).performClick();
        // The pick must be a gallery request for any image type.
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The fixed URI only has to reach the app and then show up again in the crop intent, where
        // crop() compares it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        return photo;
    }

    /** Opens the picture popup with `row` and takes a photo into the file the camera was given. */
    private static Uri takePhoto(Activity screen, int row) {
        // MediaStoreStandIn is registered under the MediaStore authority, and the capture intent
        // must carry its PHOTO URI as output.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        click(screen, row);
        popup(R.id.txt_takePhotos).performClick();
        IntentForResult take = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        assertEquals(MediaStoreStandIn.PHOTO, take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The file recorded in MediaStoreStandIn.scanned must lie directly in appSdCardPath, and
        // the crop that follows must be for that file's URI.
        File photo = new File(MediaStoreStandIn.scanned);
        assertEquals(new File(ApplicationEx.appSdCardPath), photo.getParentFile());
        // The camera writes into the given file, so the result carries no data.
        shadowOf(screen).receiveResult(take.intent, Activity.RESULT_OK, null);
        return Uri.fromFile(photo);
    }

    /** Answers the crop screen that the app started for `photo` with a plain picture of that colour. */
    private static IntentForResult crop(Activity screen, Uri photo, int colour) {
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Bitmap picture = Bitmap.createBitmap(crop.intent.getIntExtra("outputX", 0),
                crop.intent.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return crop;
    }

    /**
     * False while the view holds no bitmap yet, so it is used as a waitFor condition until the
     * image has loaded.
     */
    private static boolean shows(ImageView view, int colour) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && near(((BitmapDrawable) drawable).getBitmap(), colour);
    }

    /** The picture's middle has about that colour (JPEG changes it a little). */
    private static boolean near(Bitmap picture, int colour) {
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 10 && Math.abs(Color.green(pixel) - Color.green(colour)) < 10
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 10;
    }

    /**
     * Works only for rows already laid out, so callers first wait for the child count.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the database for each read and closes it again before returning the user.
     */
    private static UserInfo.Info savedUser() {
        DbOperator db = DbFactory.NewDbOperator(RuntimeEnvironment.getApplication());
        UserInfo.Info user = db.getUserInfo();
        db.close();
        return user;
    }

    /**
     * Asks the server for the user; the answer holds the profile under userInfo and the addresses
     * under userAddressList.
     */
    private static JsonObject serverUser(String phone) throws IOException {
        return post("user/get_user_info", "{\"userTel\":\"" + phone + "\"}").getAsJsonObject("userInfo");
    }

    private static JsonArray addresses(String phone) throws IOException {
        return post("user/get_user_info", "{\"userTel\":\"" + phone + "\"}").getAsJsonArray("userAddressList");
    }

    private static void addAddress(String phone, String name, int isDefault) throws IOException {
        // Both addresses share one phone number and one address; only the name and the default
        // flag differ.
        post("user/add_user_address", "{\"userTel\":\"" + phone + "\",\"linkName\":\"" + name
                + "\",\"linkTel\":\"13800138000\",\"userAddress\":\"上海市\",\"userDetailAddress\":\"南京路1号\","
                + "\"isDefault\":" + isDefault + "}");
    }

    /**
     * Every request must get resCode "0", so a refused request fails the test right here rather
     * than at a later check.
     */
    private static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url("http://www.shop.example:9090/shop_app/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            assertEquals("0", answer.get("resCode").getAsString());
            return answer;
        }
    }

    /**
     * The caller owns the Response and closes it, as the tests do with try-with-resources.
     */
    private static Response get(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }
}
