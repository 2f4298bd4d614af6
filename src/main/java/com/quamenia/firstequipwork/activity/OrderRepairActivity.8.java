package com.quamenia.firstequipwork.activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImeiSelectModel;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.RegularU;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.List;

/**
 * Form screen for a repair order. Rows are added under llContent3, and the viewPosi1, viewPosi2
 * and viewType fields record which row an async reply or dialog result belongs to.
 */
public class OrderRepairActivity extends BaseActivity {
	private LayoutInflater layoutInflater;

	private LinearLayout llContent3;//所有抓取的界面内容信息，都存放到这个控件
	private int viewPosi1;//记录当前操作控件所在的层级
	private int viewPosi2;
	private int viewType;//当前操作控件所属的类型，3为安装下固定的，4为安装下选择的
	private int viewFileUpType;//区分上传的是照片还是视频，0为照片，其他为视频
	private List<ImeiSelectModel> imeis;//用于标识选择的IMEI码
	private List<String> imeiOther;//已使用过的IMEI码，用于防止重复选择
	private int imeiLocate;//确定所用IMEI时，是否要进行进一步的定位操作

	private RetrofitHelper retrofitHelper;
	private Long orderId;
	private TextView tvClick;
	private String currentNode;//当前订单的节点
	private String carStatus;//记录车辆的状态
	private Drawable drawableStar;//红星的背景

	/**
	 * 添加安装服务的文本框
	 *
	 * @param carAppendInfosBean     之前保存的信息
	 * @param carServiceTemplatesBean 要显示出来的 ，调用需要，只用其中之一
	 * @param textType               0是短文本，其他是长文本
	 */
	private void addInstallText(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean hasLine, int textType) {
		String name;
		String requiredFlag;
		String content;

		final LinearLayout llInstallText = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_text, null, false);
		final TextView tvName = llInstallText.findViewById(R.id.tv_text_name);
		TextView tvWarn = llInstallText.findViewById(R.id.tv_warn);
		EditText etShort = llInstallText.findViewById(R.id.et_text_short);
		EditText etLong = llInstallText.findViewById(R.id.et_text_long);
		final View vAddLine = llInstallText.findViewById(R.id.v_add_line);
		RegularU.setEditTextInhibitInputSpace(etLong, 200);
		RegularU.setEditTextInhibitInputSpace(etShort, 50);


		// A saved append entry takes precedence. When it is null, carServiceTemplatesBean must be
		// non-null.
		if (carAppendInfosBean != null) {
			name = carAppendInfosBean.getName();
			requiredFlag = carAppendInfosBean.getRequiredFlag();
			content = carAppendInfosBean.getContent();
		} else {
			name = carServiceTemplatesBean.getName();
			requiredFlag = carServiceTemplatesBean.getRequiredFlag();
			content = carServiceTemplatesBean.getContent();
		}
		tvName.setText(name);
		tvWarn.setText("请输入" + name);
		// Only the exact value "YES" marks the field required. A null or empty flag means
		// optional.
		if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if (textType == 0) {
			etShort.setVisibility(View.VISIBLE);
			etLong.setVisibility(View.GONE);
			// currentNode and carStatus must be non-null here. The field is editable only at node
			// START with status NOTFINISHED or TORECTIFICATION. Otherwise it is read-only and
			// shows "-" when empty.
			if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
				etShort.setEnabled(true);
				if (!TextUtils.isEmpty(content)) {
					etShort.setText(content);
				} else {
					etShort.setText("");
				}
			} else {
				etShort.setEnabled(false);
				if (!TextUtils.isEmpty(content)) {
					etShort.setText(content);
				} else {
					etShort.setText("-");
				}
			}
		} else {
			etShort.setVisibility(View.GONE);
			etLong.setVisibility(View.VISIBLE);
			if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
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

		//替换分隔线的颜色
		etShort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					vAddLine.setBackgroundResource(R.color.colorPrimaryText);
				} else {
					// Leaving the field writes its value through saveAllData, so edits are kept
					// without an explicit save.
					vAddLine.setBackgroundResource(R.color.colorLine);
					//在离开焦点之后保存当前信息
					saveAllData();
				}
			}
		});
		//替换分隔线的颜色
		etLong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					vAddLine.setBackgroundResource(R.color.colorPrimaryText);
				} else {
					vAddLine.setBackgroundResource(R.color.colorLine);
					//在离开焦点之后保存当前信息
					saveAllData();
				}
			}
		});
		linearLayout.addView(llInstallText);
	}


	/**
	 * 安装服务的选择框模板
	 */
	private void addInstallSelect(LinearLayout linearLayout, CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean carAppendInfosBean, CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean, int posi1, int posi2, boolean hasLine) {
		String name;
		String requiredFlag;
		String content;
		List<String> selectList;
		final RelativeLayout rlInstallSelect = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_select, null, false);

		final TextView tvName = rlInstallSelect.findViewById(R.id.tv_name);
		TextView tvWarn = rlInstallSelect.findViewById(R.id.tv_warn);
		final TextView tvContent = rlInstallSelect.findViewById(R.id.tv_select_content);
		View line = rlInstallSelect.findViewById(R.id.line1);
		//判断设置选择的内容
		if (carAppendInfosBean != null) {
			name = carAppendInfosBean.getName();
			requiredFlag = carAppendInfosBean.getRequiredFlag();
			content = carAppendInfosBean.getContent();
			selectList = carAppendInfosBean.getServiceDemandConfOptions();
		} else {
			name = carServiceTemplatesBean.getName();
			requiredFlag = carServiceTemplatesBean.getRequiredFlag();
			content = carServiceTemplatesBean.getContent();
			selectList = carServiceTemplatesBean.getTemplateSelectOptions();
		}
		tvName.setText(name);
		tvWarn.setText("请选择" + name);
		if (!TextUtils.isEmpty(requiredFlag) && requiredFlag.equals("YES")) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
			tvContent.setClickable(true);
			if (!TextUtils.isEmpty(content)) {
				tvContent.setText(content);
			} else {
				tvContent.setText("");
			}
			Drawable drawable = getResources().getDrawable(R.mipmap.ic_right_gray);
			tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		} else {
			tvContent.setClickable(false);
			if (!TextUtils.isEmpty(content)) {
				tvContent.setText(content);
			} else {
				tvContent.setText("-");
			}
			tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// The option list is captured here so the click listener can check whether there is
		// anything to choose.
		List<String> rows = selectList;
		//添加点击事件
		tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taking focus here makes any text field that had focus lose it, which runs its
				// save-on-blur first.
				tvContent.setFocusable(true);
				tvContent.setFocusableInTouchMode(true);
				tvContent.requestFocus();
				// setOnClickListener makes the view clickable again, overriding the
				// setClickable(false) in the read-only branch. This check is what keeps read-only
				// rows from opening the dialog.
				if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
					if (rows != null && rows.size() > 0) {
						// viewType 3 marks an append entry, whose second position is always 0.
						// viewType 4 marks a template entry, which uses posi2.
						viewPosi1 = posi1;
						if (carAppendInfosBean != null) {
							viewType = 3;
							viewPosi2 = 0;
						} else {
							viewType = 4;
							viewPosi2 = posi2;
						}
						String strContent = tvContent.getText().toString();
						showScollSelectDialog(tvContent, rows, strContent);
					} else {
						showToast("无选项");
					}
				}
			}
		});

		linearLayout.addView(rlInstallSelect);
	}


	/**
	 * 请求并获取定位信息
	 */
	private void getImeiLocation(final String code, final int types, final String terminalType) {
		showLoadingDialog();
		retrofitHelper.getLocationInfo(code, orderId, terminalType).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<TerminalInfoBean>() {
					@Override
					protected void onSuccees(BaseEntity<TerminalInfoBean> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							TerminalInfoBean terminalInfoBean = baseEntity.getData();
							if (terminalInfoBean != null) {
								if (terminalInfoBean.getReqType().equals("MANUAL")) {
									Intent intent = new Intent(OrderRepairActivity.this, ShowWebActivity.class);
									intent.putExtra("URL", terminalInfoBean.getCheckResult());
									intent.putExtra("equip_intent_locate_imei", code);
									intent.putExtra("uz_intent_order_id", orderId);
									intent.putExtra("equip_intent_terminal_type", terminalType);
									startActivity(intent);
								} else {
									//locate
									toLocate(code, types, terminalType);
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

	/**
	 * 跳转到定位界面，第二个参数为0时直接启动，为其他值时带返回启动
	 */
	private void toLocate(String code, int types, String terminalType) {
		// A null or empty code shows a dialog instead of starting LocateActivity.
		if (code != null && !"".equals(code)) {
			Intent intent = new Intent(this, LocateActivity.class);
			intent.putExtra("equip_intent_terminal_type", terminalType);
			intent.putExtra("equip_intent_locate_type", false);
			intent.putExtra("equip_intent_locate_imei", code);
			intent.putExtra("uz_intent_order_id", orderId);
			if (types == 0) {
				startActivity(intent);
			} else {
				// Request code 9 marks a locate result. Only callers passing a non-zero types get
				// one.
				startActivityForResult(intent, 9);
			}
		} else {
			showMessageDialog("IMEI号不可用！");
		}
	}

	/**
	 * 跳转到扫码中
	 */
	private void toScanner() {
		Intent intent = new Intent(this, ScannerActivity.class);
		// Request code 1 marks a scan result.
		startActivityForResult(intent, 1);
	}

	/**
	 * 获取车型IMEI
	 *
	 * @param productModelID
	 * @param condition
	 */
	private void getWholeImei(Long productModelID, final String condition, final String type, final String isRefau) {
		retrofitHelper.getWholeImei(orderId, productModelID, condition, type, isRefau)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<WholeImeiBean>() {
					@Override
					protected void onSuccees(BaseEntity<WholeImeiBean> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							refreshImeiView(baseEntity.getData(), isRefau, true);
							// imeiLocate == 1 chains a location request with types 1, so
							// LocateActivity is started for a result. The flag is reset on every
							// path so that a later IMEI fetch does not locate again.
							if (imeiLocate == 1) {
								getImeiLocation(baseEntity.getData().getImei(), 1, type);
								imeiLocate = 0;
							}
						} else {
							showToast(baseEntity.getMsg());
							refreshImeiView(null, null, false);
							imeiLocate = 0;
						}
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						showToast("网络请求失败，请检查网络！");
						refreshImeiView(null, null, false);
						imeiLocate = 0;
					}
				});
	}

	/**
	 * 根据服务器返回来的IMEI，刷新页面
	 *
	 * @param wholeImeiBean
	 */
	private void refreshImeiView(WholeImeiBean wholeImeiBean, String condition, boolean isSuccess) {
		// The target field is found by position: child viewPosi1 of llContent3, then child
		// viewPosi2 of its ll_repair_product_Other. Both fields must still point at the requesting
		// row when the reply arrives.
		EditText editText = ((LinearLayout) llContent3.getChildAt(viewPosi1).findViewById(R.id.ll_repair_product_Other))
				.getChildAt(viewPosi2).findViewById(R.id.et_add_content);
		if (isSuccess) {
			//使用服务器返回的IMEI，更新到页面
			editText.setText(wholeImeiBean.getImei());
			//存入已选列表，存入的时候检测是否重复使用
			if (imeiOther != null && imeiOther.contains(wholeImeiBean.getImei())) {
				showToast("已经使用过此设备，不能再次使用");
			} else {
				// The else branch stores the entry exactly as the !hasKey path would. The size
				// check only skips the loop for an empty list.
				if (imeis.size() > 0) {
					boolean hasKey = false;
					// The loop does not stop early. For example, if imeis holds (2,0,"A"), a reply
					// of "A" for row (1,0) shows the toast and adds nothing, while a reply of "B"
					// for row (2,0) overwrites that entry.
					for (int k = 0; k < imeis.size(); k++) {
						if (imeis.get(k).getPosi1() == viewPosi1 && imeis.get(k).getPosi2() == viewPosi2) {
							imeis.get(k).setImei(wholeImeiBean.getImei());
							hasKey = true;
						} else if (imeis.get(k).getImei().equals(wholeImeiBean.getImei())) {
							showToast("已经使用过此设备，不能再次使用");
							hasKey = true;
						}
					}
					if (!hasKey) {
						//没有存储过
						ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, wholeImeiBean.getImei());
						imeis.add(imeiSelectModel);
					}
				} else {
					ImeiSelectModel imeiSelectModel = new ImeiSelectModel(viewPosi1, viewPosi2, wholeImeiBean.getImei());
					imeis.add(imeiSelectModel);
				}

			}
		} else {
			editText.setText("");
			imeiLocate = 0;
		}
		// The trigger view is made clickable again and the form is saved on every outcome,
		// including failure.
		tvClick.setClickable(true);
		saveAllData();
	}

	/**
	 * 故障车辆重新获取IMEI
	 */
	private void getWholeImeiRepair(final String type, final String imei) {
		retrofitHelper.getWholeImeiRepair(type, imei).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<WholeImeiBean>() {
					@Override
					protected void onSuccees(BaseEntity<WholeImeiBean> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							//拿到可用的IMEI号，需要时继续请求定位
							View view = llContent3.getChildAt(viewPosi1);
							RelativeLayout rlNewImei = view.findViewById(R.id.rl_new_imei);
							TextView tvNewImeiLeft = view.findViewById(R.id.tv_new_imei_left);
							EditText editText = view.findViewById(R.id.et_new_imei);
							editText.setText(baseEntity.getData().getImei());
							tvClick.setClickable(true);
							saveAllData();
							if (imeiLocate == 1) {
								getImeiLocation(baseEntity.getData().getImei(), 1, type);
								imeiLocate = 0;
							}
						} else {
							showToast(baseEntity.getMsg());
							View linearLayout = llContent3.getChildAt(viewPosi1);
							EditText editText = linearLayout.findViewById(R.id.et_new_imei);
							editText.setText("");
							tvClick.setClickable(true);
							saveAllData();
							imeiLocate = 0;
						}
					}

					@Override
					protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
						tvClick.setClickable(true);
						showToast("网络请求失败，请检查网络！");
						View linearLayout = llContent3.getChildAt(viewPosi1);
						EditText editText = linearLayout.findViewById(R.id.et_new_imei);
						editText.setText("");
						saveAllData();
						imeiLocate = 0;
					}
				});
	}


	/**
	 * 删除上传文件
	 *
	 * @param id
	 */
	private void deleteUploadFile(final String id, final Long carId, final Long faultRepairImeiId) {
		// viewFileUpType is read when the reply arrives, not when the request starts. It must not
		// change while the delete is pending, or the wrong view is refreshed.
		retrofitHelper.deleteFile(id, carId, faultRepairImeiId).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Object>() {
					@Override
					protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
						disMissLoadingDialog();
						if (baseEntity.isSuccess()) {
							//刷新视图
							if (viewFileUpType == 0) {
								showToast("删除图片成功");
								refreshCarViewDel();
							} else {
								showToast("删除视频成功");
								refreshCarVideoDel();
							}
						} else {
							showToast(baseEntity.getMsg());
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
