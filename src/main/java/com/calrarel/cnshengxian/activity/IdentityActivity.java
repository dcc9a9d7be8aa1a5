/*
 * Lets the user take or pick three identity photos, stored under the keys idFaceImage, idBackImage
 * and idPersonImage, upload each one, and save the three URLs to the server profile and the local
 * user record. Tapping one of three layouts records the slot in select and opens a camera/gallery
 * panel. The result goes to a 16:9 crop, and the cropped bitmap is written to the slot's file and
 * uploaded. The returned URL lands in str_url1..3 and is displayed. The confirm button then sends
 * the three URLs one request at a time, each success starting the next, and after the third the
 * local record is written and the screen closes.
 */
package com.calrarel.cnshengxian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class IdentityActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Fixed file names per slot under ApplicationEx.appSdCardPath. The camera writes to this file,
     * and onActivityResult rebuilds the same path from select, so both places must agree on a
     * slot's name. A new photo for a slot overwrites the previous one.
     */
    private static final  String IMAGE_FILE_NAME1 = "idFaceImage.jpg";
    private static final  String IMAGE_FILE_NAME2 = "idBackImage.jpg";
    private static final  String IMAGE_FILE_NAME3 = "idPersonImage.jpg";

    /**
     * Crop output size in pixels; 480x270 fits the 16:9 ratio requested in startPhotoZoom (480/16
     * = 30, 270/9 = 30).
     */
    private static final int crop_with = 480;
    private static final int crop_height = 270;

    private LinearLayout layout_1,layout_2,layout_3;
    private TextView txt_title;
    private ImageView img_back;
    private ImageView img_add_1,img_add_2,img_add_3;
    private Button btn_sure;

    /**
     * Server URLs of photos uploaded during this visit. Each stays empty until updateImageReq gets
     * a successful response for its slot. The confirm button needs all three non-empty, so images
     * already stored in userInfo do not count.
     */
    private String str_url1 = "" , str_url2 = "",str_url3 = "";

    /**
     * Slot 1, 2 or 3, matching layout_1..3 and img_add_1..3. It is set in onClick before the panel
     * opens and read again when the camera, gallery and crop results come back, so it carries
     * state across those activities.
     */
    private int select = 1;

    private UserInfo.Info userInfo;//用户数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);

        // Registers the activity with AppManager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);

        initView();
        setupView();
    }

    private void initView() {
        layout_1 = (LinearLayout)findViewById(R.id.layout_1);
        layout_2 = (LinearLayout)findViewById(R.id.layout_2);
        layout_3 = (LinearLayout)findViewById(R.id.layout_3);

        txt_title = (TextView)findViewById(R.id.txt_title);

        img_back = (ImageView)findViewById(R.id.img_back);

        img_add_1 = (ImageView)findViewById(R.id.img_add_1);
        img_add_2 = (ImageView)findViewById(R.id.img_add_2);
        img_add_3 = (ImageView)findViewById(R.id.img_add_3);

        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        img_back.setOnClickListener(this);
        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
    }
    /**
     * Shows whatever photo URLs the local user record already has; a null or empty URL clears the
     * view with resource 0 instead. It runs again after the final save, just before finish.
     */
    private void setupView(){

        txt_title.setText("个人信息验证");
        // getUserInfo reads the database on every call, and this same object is later filled in
        // and written back after a successful submit.
        userInfo = getUserInfo();

        if(userInfo.getIdFaceImage()!=null && userInfo.getIdFaceImage().length()>0){
            ImageLoader.getInstance().displayImage(userInfo.getIdFaceImage(), img_add_1);
        }else{
            img_add_1.setImageResource(0);
        }
        if(userInfo.getIdBackImage()!=null && userInfo.getIdBackImage().length()>0){
            ImageLoader.getInstance().displayImage(userInfo.getIdBackImage(), img_add_2);
        }else{
            img_add_2.setImageResource(0);
        }
        if(userInfo.getIdPersonImage()!=null && userInfo.getIdPersonImage().length()>0){
            ImageLoader.getInstance().displayImage(userInfo.getIdPersonImage(), img_add_3);
        }else{
            img_add_3.setImageResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Each layout records its slot before opening the panel, because both the panel
            // callback and onActivityResult read select to know which file and view to use.
            case R.id.layout_1:
                select = 1;
                PanelManager.showPictureDialog(this,findViewById(R.id.view_top),onPopClickListener);
                break;
            case R.id.layout_2:
                select = 2;
                PanelManager.showPictureDialog(this,findViewById(R.id.view_top),onPopClickListener);
                break;
            case R.id.layout_3:
                select = 3;
                PanelManager.showPictureDialog(this,findViewById(R.id.view_top),onPopClickListener);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_sure:

                // Only the idFaceImage URL is sent here; updateUserInfoReq itself chains on to the
                // back and person URLs when each step succeeds.
                if(str_url1.length()>0 && str_url2.length()>0 && str_url3.length()>0){
                    updateUserInfoReq("idFaceImage",str_url1,1);
                }else{
                    ToastUtils.showToast(this,"请上传照片");
                }
                break;
        }
    }

    /**
     * Handles the panel's two choices. The camera writes straight to the slot's file through
     * EXTRA_OUTPUT, while the gallery returns a URI in the result data.
     */
    private PanelManager.OnPopClickListener onPopClickListener = new PanelManager.OnPopClickListener() {

        @Override
        public void onPopCliick(View v) {

            switch (v.getId()){
                //拍照
                case R.id.txt_takePhotos:
                    File file = null;
                    if(select == 1){
                        file= new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME1);
                    }else if(select == 2){
                        file= new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME2);
                    }else if(select == 3){
                        file= new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME3);
                    }

                    // The camera branch of onActivityResult does not read the returned data; it
                    // rebuilds this same file path from select and crops that file.
                    Uri u = Uri.fromFile(file);
                    Intent intent_takephoto= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent_takephoto.putExtra("orientation", 0);
                    intent_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(intent_takephoto, Constants.CAMERAREQUESTCODE);
                    break;
                //相册
                case R.id.txt_picture:
                    Intent intent_photo = new Intent();
                    intent_photo.setAction(Intent.ACTION_PICK);
                    intent_photo.addCategory(Intent.CATEGORY_DEFAULT);
                    intent_photo.setType("image/*");
                    startActivityForResult(intent_photo, Constants.PICREQUESTCODE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the picture panel so it is not left showing once the activity is destroyed.
        PanelManager.hidChoiceBox();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 截取图片
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity to return a crop_with x crop_height bitmap directly in the result
        // extras (return-data). onActivityResult reads it under the key data for the PHOTOTAILOR
        // request.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", crop_with);
        intent.putExtra("outputY", crop_height);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Constants.PHOTOTAILOR);
    }

    /**
     * 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and leave
        // the slot's URL unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == Constants.PICREQUESTCODE && data != null) {

                Uri uri = data.getData();
                startPhotoZoom(uri);

            } else if (requestCode == Constants.CAMERAREQUESTCODE) {

                File file = null;
                if(select == 1){
                    file= new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME1);
                }else if(select == 2){
                    file= new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME2);
                }else if(select == 3){
                    file= new File(ApplicationEx.appSdCardPath, IMAGE_FILE_NAME3);
                }
                Uri uri = Uri.fromFile(file);
                startPhotoZoom(uri);

            } else if (requestCode == Constants.PHOTOTAILOR && data != null && data.getExtras() != null) {

                // The cropped image arrives as a Bitmap in the extras and is saved to the slot's
                // file, replacing any camera photo there, before it is uploaded.
                Bitmap bitmap = data.getExtras().getParcelable("data");

                // The nested conditional picks the file name by slot, with name 1 for any value
                // other than 2 or 3.
                File file = ImageTools.bitmapToFile(bitmap, ApplicationEx.appSdCardPath, select == 2 ? IMAGE_FILE_NAME2 : select == 3 ? IMAGE_FILE_NAME3 : IMAGE_FILE_NAME1);
                if(select == 1){
                    updateImageReq(IMAGE_FILE_NAME1, file,select);
                }else if(select == 2){
                    updateImageReq(IMAGE_FILE_NAME2, file,select);
                }else if(select == 3){
                    updateImageReq(IMAGE_FILE_NAME3, file,select);
                }
            }
        }
    }

    //上传图片
    private void updateImageReq(String str_name,File file,final int position){
        //请求ID向服务器上传图片
        String url = "http://www.app.example:9090/jcnx_app/user/upload_image";
        // Posts the file as the multipart field file. position is captured when the upload starts,
        // so the callback updates that slot's URL and view even if select has changed meanwhile.
        OkHttpUtils.post()
                .addFile("file",str_name, file)
                .url(url)
                .build()
                .execute(new ImageUrlCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(IdentityActivity.this,"上传失败");
                    }

                    @Override
                    public void onResponse(ImageUrl response, int id) {
                        // A resCode of "0" means success. The first entry of the image list
                        // becomes the slot's URL, and an empty entry clears the view instead of
                        // loading it.
                        if(response.getResCode().equals("0")){
                            Log.e("上传成功",">>>>>>>>>> position = "+position);
                            if(position ==1){
                                str_url1 = response.getImageList().get(0);
                                if(str_url1.length()>0){
                                    ImageLoader.getInstance().displayImage(str_url1,img_add_1);
                                }else{
                                    img_add_1.setImageResource(0);
                                }

                            }else if(position ==2){
                                str_url2 = response.getImageList().get(0);
                                if(str_url2.length()>0){
                                    ImageLoader.getInstance().displayImage(str_url2,img_add_2);
                                }else{
                                    img_add_2.setImageResource(0);
                                }

                            }else if(position ==3){
                                str_url3 = response.getImageList().get(0);
                                if(str_url3.length()>0){
                                    ImageLoader.getInstance().displayImage(str_url3,img_add_3);
                                }else{
                                    img_add_3.setImageResource(0);
                                }
                            }

                        }else{
                            ToastUtils.showToast(IdentityActivity.this,"上传失败");
                        }
                    }
                });
    }
    //请求更新个人信息
    private void updateUserInfoReq(final String str_key,final String imgUrl, final int position){
        // Sends one field per request, with the stored login phone as userTel. position drives the
        // chain: 1 saves idFaceImage and then requests idBackImage; 2 saves idBackImage and then
        // requests idPersonImage; 3 saves idPersonImage, writes the database, refreshes and
        // closes. A non-zero resCode shows the server message and sends no further request.
        try {
            JSONObject obj = new JSONObject();
            // An empty string is sent when no phone is stored in preferences.
            obj.put("userTel", SPUtils.getStringPreference(this,Constants.SP_LOGIN, Constants.SP_LOGIN_PHONE,""));
            obj.put(str_key,imgUrl);

            String url = "http://www.app.example:9090/jcnx_app/user/update_person_info";
            OkHttpUtils.postString()
                    .url(url)
                    .content(obj.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new BaseCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(IdentityActivity.this,"网络异常");
                        }
                        @Override
                        public void onResponse(Base2 response, int id) {
                            if(response.getResCode().equals("0")){
                                Log.e("修改成功",">>>>>>>>>> position = "+position);
                                if(position==1){
                                    // userInfo is updated in memory one field per step but reaches
                                    // the database only through updateUserInfo after step 3.
                                    userInfo.setIdFaceImage(str_url1);
                                    updateUserInfoReq("idBackImage",str_url2,2);

                                }else if(position==2){
                                    userInfo.setIdBackImage(str_url2);
                                    updateUserInfoReq("idPersonImage",str_url3,3);
                                }else if(position==3){
                                    userInfo.setIdPersonImage(str_url3);
                                    updateUserInfo();
                                    setupView();
                                    ToastUtils.showToast(IdentityActivity.this,"提交成功");
                                    finish();
                                }
                            }else{
                                ToastUtils.showToast(IdentityActivity.this,response.getResMsg());
                            }
                        }
                    });

        } catch (JSONException e) {
            // A JSON error is only printed; no request is sent and no toast appears.
            e.printStackTrace();
        }
    }
    //获取用户数据
    private UserInfo.Info getUserInfo(){
        // The new Info is replaced by the database result, and the operator is closed before
        // returning.
        UserInfo.Info info = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(this);
        info = db.getUserInfo();
        db.close();
        return info;
    }
    //更新用户数据
    private void updateUserInfo(){
        // Writes the in-memory userInfo, with all three URLs set by the chain, and closes the
        // operator.
        DbOperator db = DbFactory.NewDbOperator(this);
        db.updateUserInfo(userInfo);
        db.close();
    }
}
