package com.quamenia.firstequipwork.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.ServiceCanUseTerminalB;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.StringU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderInstallActivity extends BaseActivity {
	private LinearLayout llContent2;
	private LinearLayout llContent3;
	private DefineDialog defineDialog;
	private List<ImageUrlBean> allPicData;//所有图片数据
	private RetrofitHelper retrofitHelper;//网络请求工具类
	private boolean ifGetPicData;//是否获取到图片数据
	private CarGetSumitBean carGetInfo;//网络获取的用于填充车辆信息的订单车辆信息
	private boolean ifGetCarData;//是否获取到车辆数据
	private Long orderId;
	private Long carId;
	private String currentNode;
	private String orderStatus;
	private String carStatus;
	private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
	private MyHandler myHandler;
	private Map<String,String> terminalTypes;
	private DatabaseOrderBean dbData;
	private DatabaseOrderBean dataSubmitTemp;//最后要提交的数据
	private boolean canUploadCar;

	/**
	 * Reads the car form in llContent2 back into carGetInfo and dataSubmitTemp and marks required
	 * fields left empty. canUploadCar starts true and any empty required row clears it, so callers
	 * should check it after this returns.
	 */
	private void getUploadCarData() {
		canUploadCar = true;
		// Child 0 is the car-info view that addCarInfo puts in llContent2 in showCarInfoViews.
		View rootView = llContent2.getChildAt(0);
		String carNo = ((EditText)rootView.findViewById(R.id.item_install_car_no)).getText().toString();
		if (!TextUtils.isEmpty(carNo)) {
			carGetInfo.getOrderCarConstructBO().setCarNo(carNo);
			dataSubmitTemp.setCarNo(carNo);
		} else {
			// An empty car number is stored as null, not as an empty string, in both objects.
			carGetInfo.getOrderCarConstructBO().setCarNo(null);
			dataSubmitTemp.setCarNo(null);
		}
		LinearLayout llCarInfoOther = (LinearLayout)rootView.findViewById(R.id.ll_car_info_other);
		if (llCarInfoOther.getChildCount() > 0) {
			List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfos = new ArrayList<>();
			for (int i = 0; i < llCarInfoOther.getChildCount(); i++) {
				View carInfoOtherView = llCarInfoOther.getChildAt(i);
				// Row i of ll_car_info_other is read against carAppendInfos entry i, so the views
				// must have been built in the same order as that list.
				CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean singleInfoOther = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i);
				String inputType = carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getInputType();
				if (inputType.equals("SHORTTEXT")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					EditText etTextShort = (EditText)carInfoOtherView.findViewById(R.id.et_text_short);
					View line = carInfoOtherView.findViewById(R.id.v_add_line);
					String content = etTextShort.getText().toString();
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(content)) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							// On a filled row the divider is hidden only under the last row. A row
							// that fails the check always shows its divider together with the
							// warning.
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						} else {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
						}
					}
				} else if (inputType.equals("LONGTEXT")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					EditText etTextLong = (EditText)carInfoOtherView.findViewById(R.id.et_text_long);
					View line = carInfoOtherView.findViewById(R.id.v_add_line);
					String content = etTextLong.getText().toString();
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(content)) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						} else {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
						}
					}
				} else if (inputType.equals("PIC") || inputType.equals("CAR_NO_PIC") || inputType.equals("CAR_VIN_PIC")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					View line = carInfoOtherView.findViewById(R.id.line1);
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(singleInfoOther.getOssPath())) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (inputType.equals("VIDEO")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					View line = carInfoOtherView.findViewById(R.id.line1);
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(singleInfoOther.getOssPath())) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (inputType.equals("SELECTITEM")) {
					TextView tvWarn = (TextView)carInfoOtherView.findViewById(R.id.tv_warn);
					TextView tvSelectContent = (TextView)carInfoOtherView.findViewById(R.id.tv_select_content);
					View line = carInfoOtherView.findViewById(R.id.line1);
					String content = tvSelectContent.getText().toString();
					if (singleInfoOther.getRequiredFlag().equals("YES")) {
						if (TextUtils.isEmpty(content)) {
							canUploadCar = false;
							line.setVisibility(View.VISIBLE);
							tvWarn.setVisibility(View.VISIBLE);
						} else {
							tvWarn.setVisibility(View.GONE);
							if (i == llCarInfoOther.getChildCount() - 1) {
								line.setVisibility(View.GONE);
							} else {
								line.setVisibility(View.VISIBLE);
							}
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(content);
						} else {
							carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(null);
						}
					}
				}
				// Every row is collected, including rows that failed the required check, so
				// dataSubmitTemp is updated even when canUploadCar ends false.
				carAppendInfos.add(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i));
			}
			// With no extra rows this is skipped, and dataSubmitTemp keeps whatever carAppendInfos
			// it had before.
			dataSubmitTemp.setCarAppendInfos(carAppendInfos);
		}
	}
	
	/**
	 * Second step of the load chain. On success it stores the order and car state that
	 * showCarInfoViews relies on, then sends message 1 to myHandler.
	 */
	private void getCarInfo() {
		retrofitHelper.getCarSubmitInfo(orderId, carId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CarGetSumitBean>() {
			@Override
			protected void onSuccees(BaseEntity<CarGetSumitBean> baseEntity) throws Exception {
				disMissLoadingDialog();
				if (baseEntity.isSuccess()) {
					carGetInfo = baseEntity.getData();
					currentNode = carGetInfo.getCurrentNode();
					orderStatus = carGetInfo.getStatus();
					carStatus = carGetInfo.getOrderCarConstructBO().getStatus();
					rectificationLogList = carGetInfo.getOrderCarConstructBO().getRectificationLogList();
					ifGetCarData = true;
					myHandler.sendEmptyMessage(1);
				} else {
					showToast(baseEntity.getMsg());
					ifGetCarData = false;
				}
			}

			@Override
			protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
				disMissLoadingDialog();
				showToast("网络请求失败，请检查网络！");
				ifGetCarData = false;
			}
		});
	}

	/**
	 * First step of the load chain. Only a successful picture response goes on to getCarInfo, and
	 * getCarInfo's callbacks then close the loading dialog. Any other outcome closes it here.
	 */
	private void getAllPic() {
		retrofitHelper.getAllPicUrl(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ImageUrlBean>>() {
			@Override
			protected void onSuccees(BaseEntity<List<ImageUrlBean>> baseEntity) throws Exception {
				if (baseEntity.isSuccess()) {
					allPicData = baseEntity.getData();
					ifGetPicData = true;
					getCarInfo();
				} else {
					disMissLoadingDialog();
					showToast(baseEntity.getMsg());
					ifGetPicData = false;
				}
			}

			@Override
			protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
				disMissLoadingDialog();
				ifGetPicData = false;
				showToast("网络请求失败，请检查网络！");
			}
		});
	}

	//获取可用设备
	private void getCanUseEquip(Long serviceCatalogId, Long orderTemplateId) {
		showLoadingDialog();
		retrofitHelper.getServiceCanUseTerminal(serviceCatalogId, orderTemplateId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ServiceCanUseTerminalB>>() {
			@Override
			protected void onSuccees(BaseEntity<List<ServiceCanUseTerminalB>> baseEntity) throws Exception {
				disMissLoadingDialog();
				if (baseEntity.isSuccess()) {
					List<ServiceCanUseTerminalB> list = baseEntity.getData();
					if (list != null && list.size() > 0) {
						// Collects distinct terminal types in first-seen order. The first entry is
						// taken even if its type is empty, while later empty types are skipped.
						List<String> applyUserType = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							if (i == 0) {
								applyUserType.add(list.get(i).getTerminalType());
							} else {
								if (!TextUtils.isEmpty(list.get(i).getTerminalType()) && !applyUserType.contains(list.get(i).getTerminalType())) {
									applyUserType.add(list.get(i).getTerminalType());
								}
							}
						}
						StringBuilder stringBuilder = new StringBuilder();
						//按品牌和设备类型合并型号
						List<ServiceCanUseTerminalB> terminalList = new ArrayList<>();
						// Merges entries with the same brand and terminal type into one, taking
						// the union of their models. For example, models [M1, M2] and [M2, M3]
						// become [M1, M2, M3]. The merged value is written into the bean from the
						// response list, not into a copy.
						for (int i = 0; i < list.size(); i++) {
							if (i == 0) {
								terminalList.add(list.get(0));
							} else {
								//判断是否存在，相同取出后合并，不相同直接添加
								List<String> saveStr = new ArrayList<>();
								boolean ifAdd = true;
								for (int j = 0; j < terminalList.size(); j++) {
									if (terminalList.get(j).getBrand().equals(list.get(i).getBrand()) &&
										terminalList.get(j).getTerminalType().equals(list.get(i).getTerminalType())) {
										List<String> terminalModels1 = StringU.stringToList(terminalList.get(j).getTerminalModel());
										List<String> terminalModels2 = StringU.stringToList(list.get(i).getTerminalModel());
										if (terminalModels1 != null) {
											saveStr.addAll(terminalModels1);
										}
										if (terminalModels2 != null && terminalModels2.size() > 0) {
											for (int k = 0; k < terminalModels2.size(); k++) {
												if (!terminalModels1.contains(terminalModels2.get(k))) {
													saveStr.add(terminalModels2.get(k));
												}
											}
										}
										terminalList.get(j).setTerminalModel(StringU.listToString(saveStr));
										ifAdd = false;
									}
								}
								if (ifAdd) {
									terminalList.add(list.get(i));
								}
							}
						}
						if (applyUserType.size() > 0) {
							for (int i = 0; i < applyUserType.size(); i++) {
								// The text is built as HTML markup for DefineDialog. Each type
								// heading is followed by one line per brand with its models.
								stringBuilder.append("<bold><font color='#333333'><big>");
								// terminalTypes turns the type code into the name shown in the
								// heading.
								stringBuilder.append(terminalTypes.get(applyUserType.get(i)));
								stringBuilder.append("可用：</font></big></bold><br>");
								for (int j = 0; j < terminalList.size(); j++) {
									if (terminalList.get(j).getTerminalType().equals(applyUserType.get(i))) {
										stringBuilder.append("<font color='#666666'><bold>");
										stringBuilder.append(terminalList.get(j).getBrand());
										stringBuilder.append(" ：</bold>");
										stringBuilder.append(terminalList.get(j).getTerminalModel());
										stringBuilder.append("</font><br>");
									}
								}
							}
							defineDialog = new DefineDialog(OrderInstallActivity.this);
							defineDialog.showDialogView("可用设备型号", stringBuilder.toString(), false, false);
						} else {
							showToast("无可用设备");
						}
					} else {
						showToast("无可用设备");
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

	/**
	 * Rebuilds the car-info and service views from carGetInfo, first overlaying locally saved
	 * input when that is allowed.
	 */
	private void showCarInfoViews() {
		showAddRemarkView();
		//开始节点且未提交验收时，用本地保存的数据填充
		if (currentNode.equals("START") && !orderStatus.equals("TOCHECK") && dbData != null) {
			//设置车辆要求的相关附属信息
			if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size() > 0 && dbData.getCarAppendInfos() != null && dbData.getCarAppendInfos().size() > 0) {
				for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size(); i++) {
					for (int j = 0; j < dbData.getCarAppendInfos().size(); j++) {
						// Saved and server entries are matched by id, not by position. A saved
						// value replaces the server value only when it is non-empty.
						if (dbData.getCarAppendInfos().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getId())) {
							if (!TextUtils.isEmpty(dbData.getCarAppendInfos().get(j).getContent())) {
								carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(dbData.getCarAppendInfos().get(j).getContent());
							}
						}
					}
				}
			}
			if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0 && dbData.getCarServiceConstructs() != null && dbData.getCarServiceConstructs().size() > 0 && carGetInfo.getOrderCarConstructBO().getCarServiceConstructs() != null) {
				for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size(); i++) {
					CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean ser1 =
						carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
					for (int k = 0; k < dbData.getCarServiceConstructs().size(); k++) {
						CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean ser2 =
							dbData.getCarServiceConstructs().get(k);
						if (ser2.getId().equals(ser1.getId())) {
							if (ser2.getCarServiceTemplates().size() > 0) {
								for (int j = 0; j < ser1.getCarServiceTemplates().size(); j++) {
									CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serTem1 =
										ser1.getCarServiceTemplates().get(j);
									for (int i1 = 0; i1 < ser2.getCarServiceTemplates().size(); i1++) {
										CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean serTem2 =
											ser2.getCarServiceTemplates().get(i1);
										// Templates are also matched by id inside a service whose
										// id matched. Empty saved content leaves the server
										// content in place.
										if (serTem2.getId().equals(serTem1.getId()) && !TextUtils.isEmpty(serTem2.getContent())) {
											carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(j)
												.setContent(dbData.getCarServiceConstructs().get(k).getCarServiceTemplates().get(i1).getContent());
										}
									}
								}
							}
						}
					}
				}
			}
		}
		//添加车辆信息
		llContent2.removeAllViews();
		addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());
		//添加服务内容
		List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carService = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
		llContent3.removeAllViews();
		if (carService != null && carService.size() > 0) {
			for (int i = 0; i < carService.size(); i++) {
				// Only INSTALL and COMMON services get a view. The index i passed along is the
				// position in carServiceConstructs.
				if (carService.get(i).getBusinessType().equals("INSTALL")) {
					addProductItem(llContent3, carService.get(i), i);
				} else if (carService.get(i).getBusinessType().equals("COMMON")) {
					addProductCommonItem(llContent3, carService.get(i), i);
				}
			}
		}
	}
}
