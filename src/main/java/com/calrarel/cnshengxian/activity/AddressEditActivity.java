/*
 * Edits or deletes one existing delivery address, identified by the "id" extra of the launching
 * Intent. onCreate copies the id and four strings from that Intent into fields; initView attaches
 * the text watchers, and setupView then fills the inputs. Filling them fires the watchers, which
 * set the save button's state. Save posts the edited values to the update endpoint. Delete opens a
 * confirmation through PanelManager, and only its txt_sure button sends the delete request. Both
 * requests finish the activity on result code "0" and otherwise show a toast. onDestroy hides the
 * PanelManager box and unregisters from AppManager.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.CheckUtils;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址
 */
public class AddressEditActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txt_title, txt_delete;
    private EditText edit_name, edit_phone, edit_city, edit_detail_address;
    private ImageView img_back;
    private Button btn_save;

    /**
     * Stays 0 when the Intent has no "id" extra; it is sent unchanged as "id" by both the update
     * and delete requests.
     */
    private int address_id = 0;
    /**
     * These four start empty, but getStringExtra returns null for an absent extra, so after
     * onCreate they can hold null.
     */
    private String str_name = "";
    private String str_phone = "";
    private String str_city = "";
    private String str_detail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        AppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        // If there is no Intent, the defaults above are kept and the form starts empty.
        if (intent != null) {
            address_id = intent.getIntExtra("id", 0);
            str_name = intent.getStringExtra("name");
            str_phone = intent.getStringExtra("phone");
            str_city = intent.getStringExtra("city");
            str_detail = intent.getStringExtra("detail");
        }
        Log.e("打印id", "id = " + address_id);
        // initView must come before setupView: the watchers are attached first, so the setText
        // calls in setupView trigger afterTextChanged and the save button is enabled or disabled
        // to match the prefilled address.
        initView();
        setupView();
        setOnListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_city = (EditText) findViewById(R.id.edit_city);
        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_save = (Button) findViewById(R.id.btn_save);

        // Each watcher combines the edited field's text from the Editable with the trimmed text of
        // the other three fields, then hands all four to setButtonSave.
        edit_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonSave(editable.toString(),
                        edit_phone.getText().toString().trim(),
                        edit_city.getText().toString().trim(),
                        edit_detail_address.getText().toString().trim());
            }
        });
        edit_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonSave(edit_name.getText().toString().trim(),
                        editable.toString(),
                        edit_city.getText().toString().trim(),
                        edit_detail_address.getText().toString().trim());
            }
        });
        edit_city.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonSave(edit_name.getText().toString().trim(),
                        edit_phone.getText().toString().trim(),
                        editable.toString(),
                        edit_detail_address.getText().toString().trim());
            }
        });
        edit_detail_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonSave(edit_name.getText().toString().trim(),
                        edit_phone.getText().toString().trim(),
                        edit_city.getText().toString().trim(),
                        editable.toString());
            }
        });
    }

    /**
     * 加载视图
     */
    private void setupView() {
        txt_title.setText("编辑收获地址");
        // Each setText here fires that field's watcher; the last one, on the detail field, sees
        // all four values filled in, so it sets the button's final starting state.
        edit_name.setText(str_name);
        edit_phone.setText(str_phone);
        edit_city.setText(str_city);
        edit_detail_address.setText(str_detail);
    }

    /**
     * 设置监听
     */
    private void setOnListener() {
        img_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        txt_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.btn_save:
                try {
                    // address_id comes from onCreate and is never changed here, so every save
                    // updates the same record.
                    editAddressReq(address_id, edit_name.getText().toString().trim(),
                            edit_phone.getText().toString().trim(),
                            edit_city.getText().toString().trim(),
                            edit_detail_address.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txt_delete:
                // The dialog is anchored on view_top; the listener acts only on txt_sure, so any
                // other view in the dialog does not trigger a deletion.
                PanelManager.showDeleteAddressDialog(
                        this,
                        findViewById(R.id.view_top),
                        new PanelManager.OnPopClickListener() {
                            @Override
                            public void onPopCliick(View view) {
                                switch (view.getId()) {
                                    case R.id.txt_sure:
                                        try {
                                            // Deletion happens only after this confirmation, never
                                            // directly from the txt_delete tap.
                                            deleteAddressRqs(address_id);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        }
                );
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The PanelManager box is hidden before the activity unregisters from AppManager.
        PanelManager.hidChoiceBox();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置保存按钮（收货人姓名、手机号、所在城市、详细地址）
     *
     * @param str_name
     * @param str_phone
     */
    private void setButtonSave(String str_name, String str_phone, String str_city, String str_detail_address) {
        // Saving is enabled only when the phone passes isMobileNumber and the name, city and
        // detail are all non-empty; clearing any one field, for example the city, disables and
        // grays the button.
        if (CheckUtils.isMobileNumber(str_phone) && str_name.length() > 0 &&
                str_city.length() > 0 && str_detail_address.length() > 0) {
            btn_save.setEnabled(true);
            btn_save.setTextColor(getResources().getColor(R.color.white));
            btn_save.setBackgroundResource(R.drawable.bg_red);
        } else {
            btn_save.setEnabled(false);
            btn_save.setTextColor(getResources().getColor(R.color.gray_light_txt));
            btn_save.setBackgroundResource(R.drawable.bg_gray);
        }
    }

    /**
     * 删除地址请求
     *
     * @param id
     * @throws JSONException
     */
    private void deleteAddressRqs(int id) throws JSONException {
        String url = "http://api.freshshop.example:9090/shop_app/user/delete_user_address";
        JSONObject obj = new JSONObject();
        // The delete body carries only the record id and no address fields.
        obj.put("id", id);

        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(AddressEditActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // On result code "0" a success toast is shown and the screen closes; any
                        // other code leaves it open with the server's resMsg.
                        if (response.getResCode().equals("0")) {
                            ToastUtils.showToast(AddressEditActivity.this, "删除地址成功");
                            AddressEditActivity.this.finish();
                        } else {
                            ToastUtils.showToast(AddressEditActivity.this, response.getResMsg());
                        }
                    }
                });
    }

    /**
     * 编辑收获地址请求
     *
     * @param id
     * @param str_name
     * @param str_phone
     * @param str_city
     * @param str_detail
     * @throws JSONException
     */
    private void editAddressReq(int id, String str_name, String str_phone, String str_city, String str_detail) throws JSONException {

        String url = "http://api.freshshop.example:9090/shop_app/user/update_user_address";
        // Unlike the add request, this body has no isDefault or userTel; it sends the record id
        // and the four edited fields.
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("userDetailAddress", str_detail);
        obj.put("userAddress", str_city);
        obj.put("linkTel", str_phone);
        obj.put("linkName", str_name);

        // The request is asynchronous; the result is handled only in the callback below, and the
        // screen stays open until a success code arrives.
        OkHttpUtils
                .postString()
                .url(url)
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new BaseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure keeps the edits on screen, so save can be tapped
                        // again.
                        ToastUtils.showToast(AddressEditActivity.this, "网络异常");
                    }

                    @Override
                    public void onResponse(Base2 response, int id) {
                        // Only result code "0" closes the screen after the "修改地址成功" toast; other
                        // codes show the server's resMsg.
                        if (response.getResCode().equals("0")) {
                            ToastUtils.showToast(AddressEditActivity.this, "修改地址成功");
                            AddressEditActivity.this.finish();
                        } else {
                            ToastUtils.showToast(AddressEditActivity.this, response.getResMsg());
                        }
                    }
                });
    }
}
