/*
 * Lets the user edit the nickname: the current value is loaded from the local database and input
 * is capped at 30 bytes in GBK encoding. Tapping the title bar's right action posts the trimmed
 * name to the profile-update endpoint. On a success code the name is written to the local record
 * and the screen closes, so MineInfoActivity reads the new value when it resumes.
 */
package com.calrarel.cnshengxian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class NickActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView txt_title,txt_right;
    private ImageView img_back;

    private EditText edit_nick;
    private UserInfo.Info userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        AppManager.getAppManager().addActivity(this);
        // Loaded before setupView, which reads the nickname from it to prefill the field.
        userInfo = getUserInfo();
        initView();
        setupView();
        setOnListener();
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_right = (TextView) findViewById(R.id.txt_right);


        img_back = (ImageView) findViewById(R.id.img_back);

        edit_nick = (EditText) findViewById(R.id.edit_nick);
        // Only afterTextChanged does work; it enforces the byte limit after each edit.
        edit_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString();
                    if (temp.length() > 0) {
                        // GBK takes two bytes for a Chinese character and one for ASCII, so 30
                        // bytes is about 15 Chinese or 30 Latin characters; 16 Chinese characters
                        // make 32 bytes and the check fires.
                        if (temp.getBytes("GBK").length > 30) {
                            // Deletes one character from the end; the delete changes the Editable
                            // and calls afterTextChanged again, so a long paste is trimmed one
                            // character at a time until it fits.
                            editable.delete(temp.length() - 1, temp.length());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupView() {
        txt_title.setText("修改昵称");
        // The right title action is the save button and is shown only on this screen's layout.
        txt_right.setVisibility(View.VISIBLE);

        if (userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
            edit_nick.setText(userInfo.getNickName());
        }else {
            // With no stored name, the field is filled with the placeholder word as real editable
            // text.
            edit_nick.setText("昵称");
        }
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_right:
                String str_edit = edit_nick.getText().toString().trim();
                // Text is checked after trimming, so input made only of spaces counts as empty and
                // is rejected with a toast.
                if (str_edit.length()>0) {
                    updateUserInfoReq(edit_nick.getText().toString().trim());
                }else {
                    ToastUtils.showToast(NickActivity.this, "昵称不能为空");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private void updateUserInfoReq(final String str_nick) {
        try {
            JSONObject obj = new JSONObject();
            // The account is identified by the phone number saved at login, or an empty string if
            // none is stored.
            obj.put("userTel", SPUtils.getStringPreference(NickActivity.this,Constants.SP_LOGIN,Constants.SP_LOGIN_PHONE,""));
            obj.put("nickName", str_nick);

            String url = "http://www.shop.example:9090/shop_app/user/update_person_info";
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(NickActivity.this,"网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            // A resCode of "0" means the server accepted the name; any other code
                            // shows the server's message and keeps the screen open.
                            if (response.getResCode().equals("0")) {
                                ToastUtils.showToast(NickActivity.this,"修改成功");
                                // The name is set before updateUserInfo because that call writes
                                // the whole in-memory record to the database.
                                userInfo.setNickName(str_nick);
                                updateUserInfo();
                                // Closing returns to MineInfoActivity, whose onResume reloads the
                                // record and shows the saved name.
                                finish();
                            }else {
                                ToastUtils.showToast(NickActivity.this,response.getResMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a database handle for the read and closes it before returning; the new Info built
     * first is replaced by the database result.
     */
    private UserInfo.Info getUserInfo() {
        UserInfo.Info userInfo = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(NickActivity.this);
        userInfo = db.getUserInfo();
        db.close();
        return userInfo;
    }

    /**
     * Persists the current in-memory record, so the nickname must be set on userInfo before this
     * is called.
     */
    private void updateUserInfo() {
        DbOperator db = DbFactory.NewDbOperator(NickActivity.this);
        db.updateUserInfo(userInfo);
        db.close();
    }
}
