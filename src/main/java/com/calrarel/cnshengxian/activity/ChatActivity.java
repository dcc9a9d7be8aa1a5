/*
 * Chat screen seeded with one message and one goods item taken from the launching intent, shown in
 * a RecyclerView through ChatAdapter. Messages the user sends are appended locally to the same
 * list as "right" items; nothing here transmits them. The bottom bar switches between a voice tip,
 * a text field with keyboard, and an extra panel whose picture and camera entries start the
 * gallery picker or the camera, with results handled in onActivityResult. initData must run before
 * initView because the adapter is built from chat_list and goodsItem.
 */
package com.calrarel.cnshengxian.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.adapter.ChatAdapter;
import com.calrarel.cnshengxian.base.ApplicationEx;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.model.Chat;
import com.calrarel.cnshengxian.model.Favourites;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.ImageTools;
import com.calrarel.cnshengxian.utils.KeyBoardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView chat_recycleview;
    private ChatAdapter chatAdapter;

    /**
     * This is the backing list shared with ChatAdapter; after adding to it, notifyDataSetChanged
     * is needed for the view to update.
     */
    private List<Chat.ChatItem> chat_list;

    //title
    private ImageView img_back;
    private TextView txt_title;

    //底部菜单
    private TextView txt_send_tip;
    private EditText edit_chat;
    private ImageView img_voice, img_smile, img_open;
    private Button btn_send;
    private LinearLayout layout_open, layout_picture, layout_camera;

    private String str_title = "";
    /**
     * Set when the camera is launched and read again in onActivityResult to rebuild the photo
     * path, so it must keep its value between the two calls.
     */
    private String takephoto_name = "";//拍照时的图片名称

    //商品信息
    private Favourites.FavouritesItem goodsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        AppManager.getAppManager().addActivity(this);

        initData();
        initView();
        setupView();
    }

    private void initData() {
        chat_list = new ArrayList<>();
        goodsItem = new Favourites.FavouritesItem();

        Intent intent = getIntent();
        if (intent != null) {
            // The first list entry is built from the username, content, chatType and time extras.
            Chat.ChatItem chatItem = new Chat.ChatItem();
            chatItem.setUserName(intent.getStringExtra("username"));
            chatItem.setContent(intent.getStringExtra("content"));
            chatItem.setChatType(intent.getStringExtra("chatType"));
            chatItem.setTime(intent.getStringExtra("time"));
            chat_list.add(chatItem);

            goodsItem.setType(intent.getStringExtra("name"));
            goodsItem.setAddress(intent.getStringExtra("tips"));//地址
            goodsItem.setRooms(intent.getStringExtra("amount"));//数量
            // The price is formatted to two decimals, so 12.5 becomes "12.50"; a missing price
            // extra falls back to 0 and gives "0.00".
            goodsItem.setOutdoorarea(String.format("%.2f", intent.getDoubleExtra("price", 0)));//价格

            str_title = intent.getStringExtra("username");
        }

    }

    private void initView() {
        layout_open = (LinearLayout) findViewById(R.id.layout_open);
        layout_picture = (LinearLayout) findViewById(R.id.layout_picture);
        layout_camera = (LinearLayout) findViewById(R.id.layout_camera);

        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_send_tip = (TextView) findViewById(R.id.txt_send_tip);
        edit_chat = (EditText) findViewById(R.id.edit_chat);
        img_back = (ImageView) findViewById(R.id.img_back);

        img_voice = (ImageView) findViewById(R.id.img_voice);
        img_smile = (ImageView) findViewById(R.id.img_smile);
        img_open = (ImageView) findViewById(R.id.img_open);
        btn_send = (Button) findViewById(R.id.btn_send);

        chat_recycleview = (RecyclerView) findViewById(R.id.chat_recycle);

        chatAdapter = new ChatAdapter(this, chat_list, goodsItem);
    }

    private void setupView() {

        LinearLayoutManager chat_manager = new LinearLayoutManager(this);
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, so it
        // can skip relayout of the view itself.
        chat_recycleview.setHasFixedSize(true);
        chat_recycleview.setLayoutManager(chat_manager);
        chat_recycleview.setAdapter(chatAdapter);

        txt_title.setText(str_title);

        img_back.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_camera.setOnClickListener(this);
        txt_send_tip.setOnClickListener(this);
        edit_chat.setOnClickListener(this);
        img_voice.setOnClickListener(this);
        img_smile.setOnClickListener(this);
        img_open.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        edit_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The send button and the open-panel icon alternate. Any non-blank text shows the
                // send button; blank or whitespace-only text shows the panel icon. INVISIBLE keeps
                // their space in the layout.
                String str_chat = edit_chat.getText().toString().trim();
                if (str_chat.equals("") || str_chat.length() <= 0) {
                    btn_send.setVisibility(View.INVISIBLE);
                    img_open.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.VISIBLE);
                    img_open.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_voice:
                layout_open.setVisibility(View.GONE);
                // isShown is true only when the tip and all its ancestors are visible. When the
                // voice tip is shown, a press switches to typing with the keyboard; otherwise it
                // returns to the voice tip with the keyboard hidden. The icon swaps to show the
                // other mode.
                if (txt_send_tip.isShown()) {
                    txt_send_tip.setVisibility(View.GONE);
                    edit_chat.setVisibility(View.VISIBLE);
                    edit_chat.requestFocus();
                    KeyBoardUtils.openKeyboard(this, edit_chat);
                    img_voice.setBackgroundResource(R.mipmap.chat_keyboard);
                } else {
                    txt_send_tip.setVisibility(View.VISIBLE);
                    edit_chat.setVisibility(View.GONE);
                    KeyBoardUtils.closeKeyboard(this, edit_chat);
                    img_voice.setBackgroundResource(R.mipmap.img_voice);
                }
                break;
            case R.id.edit_chat:
                layout_open.setVisibility(View.GONE);
                break;
            case R.id.img_open:
                txt_send_tip.setVisibility(View.GONE);
                edit_chat.setVisibility(View.VISIBLE);
                edit_chat.requestFocus();
                // Opening the panel hides the keyboard and closing it reopens the keyboard, so the
                // two are not shown together; the text field is made visible first in either case.
                if (layout_open.isShown()) {
                    layout_open.setVisibility(View.GONE);
                    KeyBoardUtils.openKeyboard(this, edit_chat);
                } else {
                    layout_open.setVisibility(View.VISIBLE);
                    KeyBoardUtils.closeKeyboard(this, edit_chat);
                }
                break;
            case R.id.btn_send:
                String msg = edit_chat.getText().toString().trim();
                // Input is trimmed first, so blank or whitespace-only text adds nothing.
                if (msg.length() != 0 && !msg.equals("")) {
                    // Keeps the first 10 digits of the 13-digit millisecond clock, which is the
                    // time in whole seconds, stored as a string.
                    String str_time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                    Chat.ChatItem chatItem = new Chat.ChatItem();
                    chatItem.setUserName("my");
                    chatItem.setContent(msg);
                    chatItem.setChatType("right");
                    chatItem.setTime(str_time);
                    chat_list.add(chatItem);
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the end so the newly appended item comes into view. Clearing the
                    // field afterwards hides the send button again through the text watcher.
                    chat_recycleview.smoothScrollToPosition(chatAdapter.getItemCount());
                    edit_chat.setText("");
                }

                break;
            case R.id.layout_picture:
                Intent intent_photo = new Intent();
                /* 开启Pictures画面Type设定为image */
                intent_photo.setAction(Intent.ACTION_PICK);
                intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
                intent_photo.setType("image/*");
                //取得相片后返回本画面
                startActivityForResult(intent_photo, Constants.PICREQUESTCODE);
                break;
            case R.id.layout_camera:
                // A timestamped name keeps each capture distinct, and because EXTRA_OUTPUT is
                // given, the camera writes its image to this file.
                takephoto_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
                File dir = new File(ApplicationEx.appSdCardPath, takephoto_name);
                Uri u = Uri.fromFile(dir);

                Intent intent_takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_takephoto.putExtra("orientation", 0);
                intent_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent_takephoto, Constants.CAMERAREQUESTCODE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. The picker branch needs data for its Uri; the
        // camera branch does not, since the image goes to the file named by takephoto_name.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == Constants.PICREQUESTCODE) {
                ContentResolver resolver = getContentResolver();
                //照片的原始资源地址
                Uri url = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                // Queries the media provider for the file-path column of the picked image; the
                // finally block closes the cursor even if reading it throws.
                Cursor c = resolver.query(url, filePathColumns, null, null, null);
                try {
                    c.moveToFirst();

                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    c.getString(columnIndex);
                } finally {
                    c.close();
                }

            } else if (requestCode == Constants.CAMERAREQUESTCODE) {

                // Rebuilds the same path used when the camera was started and passes it to
                // ImageTools for compression.
                ImageTools.compresForPath(ApplicationEx.appSdCardPath + "/" + takephoto_name);
            }
        }
    }
}
