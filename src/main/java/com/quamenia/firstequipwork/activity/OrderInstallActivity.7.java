package com.quamenia.firstequipwork.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.FileRequestBody;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.FileManager;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.TinyU;
import com.quamenia.firstequipwork.utils.Uri2FileU;
import com.quamenia.firstequipwork.videocompressor.VideoCompress;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.List;

/**
 * Screen for entering a car's install items: text and select fields, IMEI scan and location, and
 * photo and video uploads. Results from other screens are routed back to the row picked through
 * viewPosi1, viewPosi2 and viewType.
 */
public class OrderInstallActivity extends BaseActivity {

    private LinearLayout llContent3;
    private LayoutInflater layoutInflater;
    private TextView tvClick;
    private Drawable drawableStar;//*
    private int imeiLocate;//0 不定位 1 定位
    private RetrofitHelper retrofitHelper;
    /**
     * Index of the service row or append item that started the current scan, picker or dialog.
     */
    private int viewPosi1;
    /**
     * Index of the template within that row.
     */
    private int viewPosi2;//viewPosition
    private List<String> imeiOther;
    private List<ImeiSelectModel> imeis;
    private int viewType;//3 车辆信息(图片)  4 产品安装项(图片)
    /**
     * Path of the photo or video being handled. Deleted when the capture is cancelled.
     */
    private String fileTempName;
    private String outPutVideo;
    private ProgressDialog pb;
    private MyHandler myHandler;

    private String currentNode;
    private String carStatus;
    private Long orderId;
    private CarGetSumitBean carGetInfo;


    /**
     * add安装项-文本
     */
    private void addInstallText(LinearLayout llItem,
                                CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean appendInfosBean,
                                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean,
                                int posi1,
                                int posi2,
                                boolean isPrdInfoConf,
                                int editType) {
        View view = layoutInflater.inflate(R.layout.layout_install_text, null);
        TextView tvLabel = view.findViewById(R.id.tv_text_name);
        TextView tvWarn = view.findViewById(R.id.tv_warn);
        EditText etShort = view.findViewById(R.id.et_text_short);
        EditText etLong = view.findViewById(R.id.et_text_long);
        View line = view.findViewById(R.id.v_add_line);

        String name = "";
        String content = "";
        String requiredFlag = "";
        RegularU.setEditTextInhibitInputSpace(etLong, 200);
        RegularU.setEditTextInhibitInputSpace(etShort, 50);

        // Append info takes priority over the template. When appendInfosBean is null,
        // carServiceTemplatesBean must be non-null.
        if (appendInfosBean != null) {
            name = appendInfosBean.getName();
            content = appendInfosBean.getContent();
            requiredFlag = appendInfosBean.getRequiredFlag();

        } else {
            name = carServiceTemplatesBean.getName();
            content = carServiceTemplatesBean.getContent();
            requiredFlag = carServiceTemplatesBean.getRequiredFlag();

        }

        tvWarn.setText("请输入" + name);
        tvLabel.setText(name);
        // Only the exact value "YES" marks the field as required with the star.
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvLabel.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (editType == 0) {
            //短文本
            etShort.setVisibility(View.VISIBLE);
            etLong.setVisibility(View.GONE);
            // Fields are editable only at node START with status NOTFINISHED or TORECTIFICATION.
            // currentNode and carStatus must be non-null here.
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                //开始节点，未完成或整改时可以操作
                etShort.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    etShort.setText(content);
                } else {
                    etShort.setText("");
                }
            } else {
                etShort.setEnabled(false);
                // A read-only field with no content shows "-" in place of blank. An editable one
                // stays empty for input.
                if (!TextUtils.isEmpty(content)) {
                    etShort.setText(content);
                } else {
                    etShort.setText("-");
                }

            }
        } else {
            //长文本
            etShort.setVisibility(View.GONE);
            etLong.setVisibility(View.VISIBLE);
            if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                //开始节点，未完成或整改时可以操作
                etLong.setEnabled(true);
                if (!TextUtils.isEmpty(content)) {
                    etLong.setText(content);
                } else {
                    etLong.setText("");
                }
            } else {
                etLong.setEnabled(false);
                if (!TextUtils.isEmpty(content)) {
                    etLong.setText(content);
                } else {
                    etLong.setText("-");
                }

            }
        }


        etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    // Losing focus is the point where typed text is saved; there is no save per
                    // keystroke.
                    line.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });

        etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                } else {
                    line.setBackgroundResource(R.color.colorLine);
                    saveAllData();
                }
            }
        });


        llItem.addView(view);
    }


    /**
     * add安装项-选择
     */
    private void addInstallSelect(LinearLayout llItem,
                                  CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean appendInfosBean,
                                  CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean,
                                  int posi1,
                                  int posi2,
                                  boolean isPrdInfoConf) {
        View view = layoutInflater.inflate(R.layout.layout_install_select, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvLabel = view.findViewById(R.id.tv_warn);
        TextView tvSelectContent = view.findViewById(R.id.tv_select_content);
        view.findViewById(R.id.line1);
        String content = "";
        List<String> objects = null;
        String name = "";
        String requiredFlag = "";
        if (appendInfosBean != null) {
            name = appendInfosBean.getName();
            content = appendInfosBean.getContent();
            requiredFlag = appendInfosBean.getRequiredFlag();
            objects = appendInfosBean.getServiceDemandConfOptions();
        } else {
            name = carServiceTemplatesBean.getName();
            content = carServiceTemplatesBean.getContent();
            requiredFlag = carServiceTemplatesBean.getRequiredFlag();
            objects = carServiceTemplatesBean.getTemplateSelectOptions();
        }
        tvName.setText(name);
        tvLabel.setText("请选择" + name);
        if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


        if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
            tvSelectContent.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_right_gray), null);
            tvSelectContent.setClickable(true);
            if (!TextUtils.isEmpty(content)) {
                tvSelectContent.setText(content);
            } else {
                tvSelectContent.setText("");
            }
        } else {
            tvSelectContent.setClickable(false);
            if (!TextUtils.isEmpty(content)) {
                tvSelectContent.setText(content);
            } else {
                tvSelectContent.setText("-");
            }
            tvSelectContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // objects is reassigned above, so the listener needs this effectively final copy.
        List<String> finalObjects = objects;
        // setOnClickListener makes the view clickable again even after setClickable(false) above.
        // The state check inside onClick is therefore what keeps read-only rows from opening the
        // dialog.
        tvSelectContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelectContent.setFocusable(true);
                tvSelectContent.setFocusableInTouchMode(true);
                // Taking focus here pulls it off any text field being edited. That field's focus
                // listener then calls saveAllData before the dialog opens.
                tvSelectContent.requestFocus();
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    if (finalObjects != null && finalObjects.size() > 0) {
                        viewPosi1 = posi1;
                        viewPosi2 = posi2;

                        // viewType 3 marks an append-info selection and 4 a template selection,
                        // for use when the dialog result comes back.
                        if (appendInfosBean != null) {
                            viewType = 3;
                        } else {
                            viewType = 4;
                        }

                        String content = tvSelectContent.getText().toString();
                        showScollSelectDialog(tvSelectContent, finalObjects, content);
                    } else {
                        showToast("无选项");
                    }
                }
            }
        });
        llItem.addView(view);

    }


    //Imei定位
    private void getImeiLocation(String imei, String terminalType) {
        showLoadingDialog();
        retrofitHelper.getLocationInfo(imei, orderId, terminalType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TerminalInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<TerminalInfoBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            TerminalInfoBean data = baseEntity.getData();
                            if (data != null) {
                                // For MANUAL, the server's checkResult is opened as a web page.
                                // Any other request type goes to the native locate screen.
                                if (data.getReqType().equals("MANUAL")) {
                                    //手动定位
                                    Intent intent = new Intent(OrderInstallActivity.this, ShowWebActivity.class);
                                    intent.putExtra("URL", data.getCheckResult());
                                    intent.putExtra("equip_intent_locate_imei", imei);
                                    intent.putExtra("uz_intent_order_id", orderId);
                                    intent.putExtra("equip_intent_terminal_type", terminalType);
                                    startActivity(intent);
                                } else {
                                    //自动定位
                                    toLocate(imei, terminalType);
                                }
                            } else {
                                showToast(baseEntity.getMsg());
                            }

                        } else {
                            if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                showToast(baseEntity.getMsg());
                            } else {
                                showToast("获取定位信息失败");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private void toLocate(String imei, String terminalType) {
        // A null or empty IMEI is refused before the locate screen starts.
        if (imei == null || "".equals(imei)) {
            showMessageDialog("IMEI号不可用！");
            return;
        }
        Intent intent = new Intent(OrderInstallActivity.this, LocateActivity.class);//初始化定位页面
        intent.putExtra("equip_intent_terminal_type", terminalType);
        intent.putExtra("equip_intent_locate_type", false);
        intent.putExtra("equip_intent_locate_imei", imei);
        intent.putExtra("uz_intent_order_id", orderId);
        startActivityForResult(intent, 9);
    }

    private void toScanner() {
        Intent intent = new Intent(OrderInstallActivity.this, ScannerActivity.class);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描
        if (requestCode == 1 && resultCode == 2) {
            Log.i("OrderInstallActivity", "onActivityResult: qrcode-->" + data.getStringExtra("first_equip_scanner"));
            String imei = data.getStringExtra("first_equip_scanner");
            showLoadingDialog();
            // A scanned IMEI is only parsed and shown. Resetting imeiLocate keeps getWholeImei
            // from going on to a location lookup.
            imeiLocate = 0;
            getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getServiceId(),
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getTakeTerminalType(),
                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getTerminalType(),
                    imei
            );
            return;
        }


        // A cancelled or failed capture deletes the file at fileTempName, so the path must always
        // name the file made for the current request.
        if (RESULT_OK != resultCode) {
            if (fileTempName != null) {
                FileManager fileManager = new FileManager(fileTempName);
                fileManager.delete();//删除已拍摄文件
            }
            return;
        }

        switch (requestCode) {
            case 3://相册
                Uri uri = data.getData();
                String realPathFromUri = new Uri2FileU(this).getRealPathFromUri(uri);
                fileTempName = realPathFromUri;
                uploadTerminalPic(fileTempName);
                break;


            case 5://拍照
                uploadTerminalPic(fileTempName);
                break;


            case 6://视频
                // An empty fileTempName means the video was picked rather than recorded, so its
                // path is taken from the returned Uri. A recording already set fileTempName before
                // launch.
                if (TextUtils.isEmpty(fileTempName)) {
                    if (data != null && data.getData() != null) {
                        Uri uriVideo = data.getData();
                        Uri2FileU videoFile = new Uri2FileU(this);
                        String videoPath = videoFile.getRealPathFromUri(uriVideo);
                        fileTempName = videoPath;
                    }
                }
                createProgress("视频压缩");
                uploadTerminalVideo(fileTempName);
                break;

            // After RESULT_OK only request codes 3, 5 and 6 are handled. Any other code throws.
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }


    /**
     * 视频上传
     */
    private void uploadTerminalVideo(String compress) {
        // An empty path does nothing; no dialog is shown and nothing is uploaded.
        if (!TextUtils.isEmpty(compress)) {
            // The timestamp gives each compression run its own output file.
            outPutVideo = Environment.getExternalStorageDirectory().getPath() + "/firstEquipWork/VID_" + System.currentTimeMillis() + ".mp4";
            FileManager compressFile = new FileManager(compress, true);
            long fileSize = compressFile.getFileSize();
            // A file with no measurable size skips compression and the original is uploaded as it
            // is.
            if (fileSize < 1) {
                uploadImgFile(fileTempName, 1);
                setProgressTitle("上传文件");
                pb.show();
            } else {
                try {
                    VideoCompress.compressVideoMedium(compress, outPutVideo, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            pb.show();
                        }

                        @Override
                        public void onSuccess() {
                            FileManager compressFile = new FileManager(outPutVideo, true);
                            long mByte = compressFile.getFileSize1();
                            // Compressed output of 100 or less by getFileSize1 is treated as
                            // unusable, and the original file is uploaded instead.
                            if (mByte > 100) {
                                uploadImgFile(outPutVideo, 1);
                                setProgressTitle("上传文件");
                            } else {
                                uploadImgFile(fileTempName, 1);
                                setProgressTitle("上传文件");
                            }
                        }

                        @Override
                        public void onFail() {
                            showToast("压缩失败");
                            pb.dismiss();
                        }

                        @Override
                        public void onProgress(float percent) {
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = (int) percent;
                            myHandler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    uploadImgFile(fileTempName, 1);
                    setProgressTitle("上传文件");
                    pb.show();
                }
            }
        }
    }


    /**
     * 图片
     */
    private void uploadTerminalPic(String imgFile) {
        showLoadingDialog();
        try {
            TinyU.tinyPic(imgFile, new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable subThrowable) {
                    // If compression fails or throws, the original is uploaded only when
                    // getFileSize reports 5 or less. Otherwise the user is asked to pick another
                    // image.
                    if (isSuccess) {
                        uploadImgFile(outfile, 0);
                    } else {
                        //压缩错误
                        //判断实际大小
                        FileManager fileManager = new FileManager(imgFile, true);
                        double fileSize = fileManager.getFileSize();
                        if (fileSize > 5) {
                            disMissLoadingDialog();
                            showToast("选择图片过大，请重新上传！");
                        } else {
                            uploadImgFile(imgFile, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            FileManager fileManager = new FileManager(imgFile, true);
            double fileSize = fileManager.getFileSize();
            if (fileSize > 5) {
                disMissLoadingDialog();
                showToast("选择图片过大，请重新上传！");
            } else {
                uploadImgFile(imgFile, 0);
            }
        }


    }

    //解析IMEI
    private void getWholeImei(Long serviceId, String takeTerminalType, String terminalType, String imeiPortion) {
        retrofitHelper.getWholeImei(orderId, serviceId, takeTerminalType, terminalType, imeiPortion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WholeImeiBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<WholeImeiBean> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            //完整imei号
                            refreshImeiView(baseEntity.getData(), imeiPortion, true);
                            // When a location was requested, it uses the full IMEI from the
                            // server, not the scanned or typed part. The flag is then cleared so
                            // later parses don't trigger it again.
                            if (imeiLocate == 1) {
                                getImeiLocation(baseEntity.getData().getImei(), terminalType);
                                imeiLocate = 0;
                            }

                        } else {
                            showToast(baseEntity.getMsg());
                            // On failure the field is cleared rather than left with the partial
                            // input.
                            refreshImeiView(null, null, false);
                            imeiLocate = 0;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        refreshImeiView(null, null, false);
                        imeiLocate = 0;
                    }
                });


    }

    private void refreshImeiView(WholeImeiBean data, String imeiPortion, boolean isSuccess) {
        // This relies on child order matching list indices: the child of llContent3 at viewPosi1
        // is service row viewPosi1, and its product list holds the template view at viewPosi2.
        LinearLayout ll = (LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_product_info_other);
        EditText et = (EditText) ll.getChildAt(viewPosi2).findViewById(R.id.et_add_content);
        if (isSuccess) {
            // The parsed IMEI is written into the field even when it is rejected as a duplicate
            // below.
            et.setText(data.getImei());

            // An IMEI already in imeiOther is refused and not recorded in imeis.
            if (imeiOther != null && imeiOther.contains(data.getImei())) {
                //所有imei中查找是否存在某个imei号
                showToast("已经使用过此设备，不能再次使用");
            } else {
                if (imeis.size() > 0) {
                    boolean isExist = false;
                    for (int i = 0; i < imeis.size(); i++) {
                        // An entry for this same slot is overwritten with the new IMEI. Any other
                        // slot that holds the same IMEI causes a refusal, and no new entry is
                        // added.
                        if (imeis.get(i).getPosi1() == viewPosi1 && imeis.get(i).getPosi2() == viewPosi2) {
                            imeis.get(i).setImei(data.getImei());
                            isExist = true;
                        } else {
                            if (imeis.get(i).getImei().equals(data.getImei())) {
                                showToast("已经使用过此设备，不能再次使用");
                                isExist = true;
                            }
                        }
                    }
                    // Only reached when no entry for this slot exists and the IMEI is not used
                    // anywhere else.
                    if (!isExist) {
                        //两次扫描不重复
                        ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, data.getImei());
                        imeis.add(imeiSelectModel);
                    }
                } else {
                    ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, data.getImei());
                    imeis.add(imeiSelectModel);
                }
            }

        } else {
            et.setText("");
            imeiLocate = 0;
        }

        // The field is saved and the button re-enabled whether parsing succeeded or not.
        tvClick.setClickable(true);
        saveAllData();
    }


    /**
     * 图片上传
     *
     * @param filePath 路径
     * @param type     0 图片 1 视频上传
     */
    private void uploadImgFile(String filePath, int type) {
        Long configId;
        String configType;
        // viewType chooses the record the file belongs to: 3 is a car append item at viewPosi1, 2
        // is the order's VIN picture, and any other value, 4 included, is the template at
        // viewPosi1 and viewPosi2. These fields must still hold the values from when the picker
        // was opened.
        if (viewType == 3) {
            //图片
            configId = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(viewPosi1).getId();
            configType = "CARAPPEND";
        } else if (viewType == 2) {
            //车辆信息  车架号
            configId = carGetInfo.getOrderCarConstructBO().getId();
            configType = "CARVINPIC";
        } else {
            //安装项
            configId = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(viewPosi1).getCarServiceTemplates().get(viewPosi2).getId();
            configType = "TEMPLATE";
        }


        retrofitHelper.uploadFile(orderId, configId, configType, filePath, type,
                new FileRequestBody.LoadingListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        // Only video uploads report progress. For example, 512 of 2048 bytes gives
                        // 25. The multiplication is done in long so large byte counts don't
                        // overflow int.
                        if (type == 1) {
                            Long pro = progress * 100 / total;
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = pro.intValue();
                            myHandler.sendMessage(message);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ImageUrlBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<ImageUrlBean> baseEntity) throws Exception {
                        // Pictures run under the loading dialog and videos under pb, so both are
                        // closed whichever kind finished.
                        disMissLoadingDialog();
                        if (pb != null && pb.isShowing()) {
                            pb.dismiss();
                        }
                        if (baseEntity.isSuccess()) {
                            if (type == 0) {
                                //图片上传
                                refreshCarViewUp(baseEntity.getData());
                            } else {
                                //视频上传
                                refreshCarVideoUp(baseEntity.getData());
                            }
                        } else {
                            showToast(baseEntity.getMsg());
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        if (pb != null && pb.isShowing()) {
                            pb.dismiss();
                        }
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


}
