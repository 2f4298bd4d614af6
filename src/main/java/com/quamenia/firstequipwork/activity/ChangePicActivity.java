/*
 * Shows the user's avatar and lets the user take or pick a new picture, compress it, convert it to
 * Base64 and upload it. The first image comes from the Base64 stored in SharedManager when
 * present, otherwise from the "URL" intent extra. The title-bar button asks for storage and camera
 * permissions, then opens the popup in mode 0 (camera or album). The result arrives in
 * onActivityResult, which passes a file path to uploadTerminalPic. That method compresses the
 * file, fills imgBase64, previews it and reopens the popup in mode 2, where either item calls
 * uploadPersonImg; a successful upload stores the Base64 and closes the screen.
 */
package com.quamenia.firstequipwork.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.PopupWindowButtom;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.BitmapU;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ChangePicActivity extends BaseActivity {
    private ImageView mImageView;
    /**
     * Path of the picture being handled, either the camera output file or the album file's real
     * path; cleared to empty when a pick is cancelled or fails.
     */
    private String fileTempName;
    /**
     * Base64 of the picture: it starts as the stored avatar, is replaced after each successful
     * pick, and is what uploadPersonImg sends.
     */
    private String imgBase64;
    private SharedManager sharedManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pic);
        initViews();
        setEventListener();
    }
    private void initViews(){
        setTitleText("个人头像");
        setTitleRightButtonResource(R.mipmap.ic_more);
        setTitleRightButtonVisibilite(true);
        setTitleRightButtonClickable(true);
        mImageView = findViewById(R.id.iv_activity_show_pic);
        sharedManager = SharedManager.getPreferences(this);
        // A stored Base64 avatar takes priority over the URL extra.
        imgBase64 = sharedManager.getPersonImg();
        setOnTitleRightClickListener(new OnTitleRightClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindowButtom(view,0);
            }
        });
        if (!TextUtils.isEmpty(imgBase64)){
            showImage(imgBase64,1);
        }else {
            String url = getIntent().getStringExtra("URL");
            showImage(url,0);

        }

    }

    /**
     * Mode 0 makes the items take a photo or open the album, and mode 2 makes both items upload;
     * any other mode makes the items do nothing. The popup is shown only in the granted callback,
     * so it never opens while permissions are denied.
     */
    private void showPopupWindowButtom(final View view, final int type) {
        final PopupWindowButtom popupWindowButtom = new PopupWindowButtom(ChangePicActivity.this,type);
        popupWindowButtom.setOnItemSelectedListener(new PopupWindowButtom.OnItemSelectedListener() {
            @Override
            public void selectTake(View view) {
                if (type == 0) {
                    // imageCapture receives the current fileTempName and returns the path the
                    // photo will be written to, which onActivityResult reads later.
                    fileTempName = ClickU.imageCapture(ChangePicActivity.this,fileTempName,Data.DATA_INTENT_TAKE_PHOTO);
                } else if (type == 2) {
                    uploadPersonImg();
                }
            }

            @Override
            public void selectAlbum(View view) {
                if (type == 0) {
                    ClickU.toSelectPic(ChangePicActivity.this,Data.DATA_INTENT_ALBUM_PHOTO);
                } else if (type == 2) {
                    uploadPersonImg();
                }
            }
        });
        AndPermission.with(this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // The rationale step continues the request at once without showing any
                        // explanation.
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        popupWindowButtom.show(view);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A message appears only when a permission has been denied permanently; an
                        // ordinary denial does nothing.
                        if (AndPermission.hasAlwaysDeniedPermission(ChangePicActivity.this, permissions)) {
                            showMessageDialog();
                        }
                    }
                })
                .start();
    }

    private void uploadPersonImg(){
        showLoadingDialog();
        // Nothing is sent when imgBase64 is empty.
        if (!TextUtils.isEmpty(imgBase64)){
            RetrofitHelper.getInstance(this).putPersonImg(imgBase64)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        protected void onSuccees(BaseEntity<String> t) throws Exception {
                            disMissLoadingDialog();
                            if (t.isSuccess()){
                                showToast("上传成功");
                                // Only a confirmed upload overwrites the stored avatar, so the
                                // next opening of this screen shows the new picture.
                                sharedManager.setPersonImg(imgBase64);
                                finish();
                            }else {
                                showToast(t.getMsg());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            disMissLoadingDialog();
                            showToast("网络请求失败，请检查网络！");
                        }
                    });
        }
    }


    /**
     * With type 1 the image is loaded as a bitmap from the imgBase64 field, so callers set that
     * field first; any other type loads url directly. An empty url leaves the current image
     * untouched.
     */
    private void showImage(String url, int type) {
        if (!TextUtils.isEmpty(url)){
            Log.i("TAG", "init: url-->"+url);
            if (type==1){
                Glide.with(this)
                        .asBitmap()
                        .load(imgBase64)
                        .error(R.color.colorNull)
                        .centerInside()
                        .into(mImageView);
            }else {
                Glide.with(this)
                        .load(url)
                        .error(R.color.colorNull)
                        .centerInside()
                        .into(mImageView);
            }
        }
    }

    public void setEventListener(){
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload menu opens on tap only after a picture has been picked, since
                // fileTempName is null or empty until then and after a cancelled pick.
                if (!TextUtils.isEmpty(fileTempName)){
                    showPopupWindowButtom(mImageView,2);
                }
            }
        });
    }

    // 获取返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or failure, a temporary camera capture file is removed and fileTempName is cleared,
        // which also turns off the tap-to-upload menu.
        if (RESULT_OK != resultCode) {
            if (requestCode == Data.DATA_INTENT_TAKE_PHOTO && fileTempName != null) {
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();
            }
            fileTempName = "";
            return;
        }
        // Album picks resolve the returned content Uri to a file path first; camera picks already
        // have their path in fileTempName from imageCapture.
        if (requestCode == Data.DATA_INTENT_ALBUM_PHOTO) {
            // 获取返回的数据，这里是android自定义的Uri地址
            Uri uri = data.getData();
            fileTempName = new Uri2FileU(this).getRealPathFromUri(uri);
            uploadTerminalPic(fileTempName);
        } else if (requestCode == Data.DATA_INTENT_TAKE_PHOTO) {
            uploadTerminalPic(fileTempName);
        }
    }

    /**
     * 压缩并显示照片
     * @param path 图片路径
     */
    private void uploadTerminalPic(final String path){
        showLoadingDialog();
        // Compression runs through TinyU, which reports success or failure and the output file
        // through the callback.
        TinyU.tinyPic(path, new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {
                // The loading dialog is dismissed on every callback, whether compression succeeded
                // or not.
                disMissLoadingDialog();
                if (isSuccess){
                    // After compression the Base64 is built from the compressed outfile.
                    imgBase64 = BitmapU.bitmapToString(ChangePicActivity.this,outfile);
                    showImage(outfile, 1);
                    showPopupWindowButtom(mImageView,2);
                }else {
                    // When compression fails, the original file is used unless getFileSize reports
                    // more than 5, in which case the user is asked to choose another picture.
                    FileManager fileManager = new FileManager(path,true);
                    long fileSize = fileManager.getFileSize();
                    if (fileSize>5){
                        disMissLoadingDialog();
                        showToast("选择图片过大，请重新上传！");
                    }else {
                        // Fallback path: the uncompressed original is encoded, previewed and
                        // offered for upload just like a compressed file.
                        imgBase64 = BitmapU.bitmapToString(ChangePicActivity.this,path);
                        showImage(path, 1);
                        showPopupWindowButtom(mImageView,2);
                    }
                }
            }
        });
    }

    /**
     * Shown after a permanent permission denial; it only informs the user and closes on confirm.
     */
    private void showMessageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("应用权限被禁止，请打开相关权限");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
