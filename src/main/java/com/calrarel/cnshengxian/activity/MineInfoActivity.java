/*
 * Shows the signed-in user's profile from the local database and sends a tap on each row to its
 * own editing screen. Changing the avatar is a chain of activity results: a gallery pick or camera
 * shot goes to the system crop screen. The cropped bitmap is written to a file and uploaded as
 * multipart, and the returned image URL is then posted to the profile-update endpoint. Only after
 * that second request succeeds is the local record updated and the screen redrawn. Logging out
 * clears the stored password, the login flag and the local user row before opening the login
 * screen.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrarel.cnshengxian.R;
import com.calrarel.cnshengxian.base.ApplicationEx;
import com.calrarel.cnshengxian.callback.BaseCallback;
import com.calrarel.cnshengxian.callback.ImageUrlCallback;
import com.calrarel.cnshengxian.constants.Constants;
import com.calrarel.cnshengxian.db.DbFactory;
import com.calrarel.cnshengxian.db.DbOperator;
import com.calrarel.cnshengxian.model.Base2;
import com.calrarel.cnshengxian.model.ImageUrl;
import com.calrarel.cnshengxian.model.UserInfo;
import com.calrarel.cnshengxian.utils.AppManager;
import com.calrarel.cnshengxian.utils.ImageTools;
import com.calrarel.cnshengxian.utils.PanelManager;
import com.calrarel.cnshengxian.utils.SPUtils;
import com.calrarel.cnshengxian.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MineInfoActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView txt_title,txt_name,txt_sex;
    private ImageView img_back,img_head;
    private Button btn_exit;
    private RelativeLayout layout_head,layout_name,layout_sex,
    layout_business,layout_identity,layout_address;

    /**
     * Profile record reloaded by every setupView call; the avatar callback changes its imgUrl and
     * writes it back through updateUserInfo.
     */
    private UserInfo.Info userInfo;
    /**
     * Side length in pixels of the square crop output, passed as both outputX and outputY.
     */
    private static final int PHOTO_CUT_SIZE = 160;
    /**
     * One file name used for the camera output, the crop input, the saved crop result and the
     * upload part's file name.
     */
    private static final String IMAGE_FILE_NAME = "userHead.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        // Registers this screen with the shared activity stack; onDestroy passes it to
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
        // Views must be looked up before setOnListener attaches handlers to them; filling them
        // with data is left to onResume.
        initView();
        setOnListener();
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_sex = (TextView) findViewById(R.id.txt_sex);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_head = (ImageView) findViewById(R.id.img_head);

        btn_exit = (Button) findViewById(R.id.btn_exit);

        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        layout_name = (RelativeLayout) findViewById(R.id.layout_name);
        layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
        layout_business = (RelativeLayout) findViewById(R.id.layout_business);
        layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        layout_identity = (RelativeLayout) findViewById(R.id.layout_identity);
    }

    private void setupView() {
        txt_title.setText("个人信息");

        // Re-read on every resume so a nickname saved by NickActivity shows when the user comes
        // back.
        userInfo = getUserInfo();
        // 头像
        if (userInfo.getImgUrl() != null && userInfo.getImgUrl().length() > 0) {
            ImageLoader.getInstance().displayImage(userInfo.getImgUrl(), img_head);
        }else {
            img_head.setImageResource(R.mipmap.img_default);
        }
        // 昵称
        if (userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
            txt_name.setText(userInfo.getNickName());
        }else {
            txt_name.setText("昵称");
        }
        // 性别
        if (userInfo.getSex() != null ) {
            if (userInfo.getSex().equals("0")) {
                txt_sex.setText("男");
            }else if (userInfo.getSex().equals("1")) {
                txt_sex.setText("女");
            }else {
                txt_sex.setText("保密");
            }
        }
    }

    private void setOnListener() {
        img_back.setOnClickListener(this);

        layout_head.setOnClickListener(this);
        layout_name.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_business.setOnClickListener(this);
        layout_identity.setOnClickListener(this);
        layout_address.setOnClickListener(this);

        btn_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_head:
                // Opens the picture-source popup anchored to view_top; the user's choice is
                // handled by onPopClickListener.
                PanelManager.showPictureDialog(MineInfoActivity.this,findViewById(R.id.view_top),onPopClickListener);
                break;
            case R.id.layout_name:
                Intent intent_name = new Intent(MineInfoActivity.this, NickActivity.class);
                startActivity(intent_name);
                break;
            case R.id.layout_sex:
                Intent intent_sex = new Intent(MineInfoActivity.this, SexActivity.class);
                startActivity(intent_sex);
                break;
            case R.id.layout_identity:
                Intent intent_identity = new Intent(MineInfoActivity.this, IdentityActivity.class);
                startActivity(intent_identity);
                break;
            case R.id.layout_business:
                Intent intent_business = new Intent(MineInfoActivity.this, BusinessActivity.class);
                startActivity(intent_business);
                break;
            case R.id.layout_address:
                Intent intent_address = new Intent(MineInfoActivity.this, AddressListActivity.class);
                startActivity(intent_address);
                break;
            case R.id.btn_exit:
                // Blanks the saved password and marks the session as logged out before the local
                // user row is deleted.
                SPUtils.setStringPreferences(MineInfoActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_PWD, "");
                SPUtils.setBooleanPreferences(MineInfoActivity.this, Constants.SP_LOGIN, Constants.SP_LOGIN_STATE, false);
                deleteUserInfo();
                Intent intent = new Intent(MineInfoActivity.this, LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
                // are removed instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // MainActivity is also closed through its static instance, so backing out of the
                // login screen does not return to it.
                MainActivity.instance.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs here rather than in onCreate so the labels are refreshed each time a child editing
        // screen returns.
        setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the picture-source popup so it does not stay attached to a destroyed window.
        PanelManager.hidChoiceBox();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 裁剪头像
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Asks the crop screen to return the bitmap in the result extras under "data", which the
        // PHOTOTAILOR branch reads.
        intent.putExtra("return-data", true);

        // PHOTOTAILOR routes the crop result to the third branch of onActivityResult.
        startActivityForResult(intent, Constants.PHOTOTAILOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored at every step, so backing out of the picker, camera or
        // crop screen leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            // A gallery pick returns the chosen image's URI in the Intent data, which is cropped
            // at PHOTO_CUT_SIZE.
            if (requestCode == Constants.PICREQUESTCODE && data != null) {
                Uri uri = data.getData();
                startPhotoZoom(uri, PHOTO_CUT_SIZE);
            } else if (requestCode == Constants.CAMERAREQUESTCODE) {
                // The camera wrote its photo to the EXTRA_OUTPUT file, so the same path is rebuilt
                // here; it must match the one set in onPopClickListener.
                File dir = new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME);
                Uri uri = Uri.fromFile(dir);
                startPhotoZoom(uri, PHOTO_CUT_SIZE);
            } else if (requestCode == Constants.PHOTOTAILOR && data != null && data.getExtras() != null) {
                Bitmap bitmap = data.getExtras().getParcelable("data");
                // The cropped bitmap is saved under IMAGE_FILE_NAME in the app directory and that
                // file is what gets uploaded.
                File file = ImageTools.bitmapToFile(bitmap, ApplicationEx.appSdCardPath, IMAGE_FILE_NAME);
                updateImageReq(file);
            }
        }
    }

    /**
     * Handles the popup's two choices; each starts an activity whose result comes back to
     * onActivityResult under its own request code.
     */
    private PanelManager.OnPopClickListener onPopClickListener = new PanelManager.OnPopClickListener() {
        @Override
        public void onPopCliick(View view) {
            switch (view.getId()) {
                case R.id.txt_picture:
                    Intent intent_photo = new Intent();
                    intent_photo.setAction(Intent.ACTION_PICK);
                    intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
                    intent_photo.setType("image/*");
                    startActivityForResult(intent_photo, Constants.PICREQUESTCODE);
                    break;
                case R.id.txt_takePhotos:
                    File dir = new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME);
                    Uri u = Uri.fromFile(dir);
                    //调用系统相机拍照
                    Intent intent_takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera save the full photo to the file instead of
                    // returning a thumbnail.
                    intent_takephoto.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                    intent_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(intent_takephoto, Constants.CAMERAREQUESTCODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上传图片服务器
     */
    private void updateImageReq(File file) {
        String url = "http://www.shop.example:9090/shop_app/user/upload_image";
        // Sends the file as a multipart part named "file"; the callback parses the reply into an
        // ImageUrl.
        OkHttpUtils.post().addFile("file", IMAGE_FILE_NAME, file).url(url).build().execute(new ImageUrlCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(MineInfoActivity.this,"上传失败");
            }

            @Override
            public void onResponse(ImageUrl response, int id) {
                // A resCode of "0" means success; the first entry of the returned image list
                // becomes the new avatar URL.
                if (response.getResCode().equals("0")) {
                    ToastUtils.showToast(MineInfoActivity.this,"上传成功");
                    // Second step of the avatar change: the uploaded URL only reaches the profile
                    // once this request succeeds.
                    updateUserInfoReq(response.getImageList().get(0));
                }else {
                    ToastUtils.showToast(MineInfoActivity.this,"上传失败");
                }
            }
        });
    }

    /**
     * 修改个人信息
     * @param imgUrl
     */
    private void updateUserInfoReq(final String imgUrl) {
        // JSONObject.put throws JSONException only for invalid values, so the request is simply
        // skipped if it does.
        try {
            JSONObject obj = new JSONObject();
            // The account is identified by the phone number saved at login, or an empty string if
            // none is stored.
            obj.put("userTel", SPUtils.getStringPreference(MineInfoActivity.this,Constants.SP_LOGIN,Constants.SP_LOGIN_PHONE,""));
            obj.put("imgUrl", imgUrl);

            String url = "http://www.shop.example:9090/shop_app/user/update_person_info";
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(MineInfoActivity.this,"网络异常");
                        }

                        @Override
                        public void onResponse(Base2 response, int id) {
                            if (response.getResCode().equals("0")) {
                                ToastUtils.showToast(MineInfoActivity.this,"修改头像成功");
                                // The field is set before updateUserInfo because that call writes
                                // the whole in-memory record to the database.
                                userInfo.setImgUrl(imgUrl);
                                updateUserInfo();
                                // Redraws the screen, which reloads the record just saved and
                                // shows the new avatar.
                                setupView();
                            }else {
                                // On a non-zero code the server's own message is shown and the
                                // local record is left untouched.
                                ToastUtils.showToast(MineInfoActivity.this,response.getResMsg());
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
        DbOperator db = DbFactory.NewDbOperator(MineInfoActivity.this);
        userInfo = db.getUserInfo();
        db.close();
        return userInfo;
    }

    /**
     * Persists the current in-memory record, so callers change userInfo before calling this.
     */
    private void updateUserInfo() {
        DbOperator db = DbFactory.NewDbOperator(MineInfoActivity.this);
        db.updateUserInfo(userInfo);
        db.close();
    }

    /**
     * Removes the stored user row during logout so the next screen that reads it starts empty.
     */
    private void deleteUserInfo() {
        DbOperator db = DbFactory.NewDbOperator(MineInfoActivity.this);
        db.deleteUserInfo();
        db.close();
    }
}
