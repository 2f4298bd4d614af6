/*
 * Wraps the app's Retrofit service interface behind one shared instance that builds the HTTP stack
 * once and exposes one method per backend call. The constructor builds an OkHttp client, a Gson
 * converter with registered number adapters and an RxJava2 call adapter, then creates the service
 * proxy that every method uses. Each public method packs its arguments into a map, a bean or plain
 * parameters, calls the matching service method and returns an Observable set to subscribe on the
 * IO scheduler, so nothing is sent until a caller subscribes. Callers normally go through
 * getInstance, where the first call's Activity decides the client setup for everyone afterwards.
 * postOrderClick and uploadFile can return null instead of an Observable, so their callers must
 * check for it.
 */
package com.quamenia.firstequipwork.net;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.DynamicModel;
import com.quamenia.firstequipwork.bean.FeedBackBean;
import com.quamenia.firstequipwork.bean.HandleListByTypeBean;
import com.quamenia.firstequipwork.bean.HistoryOrdersModel;
import com.quamenia.firstequipwork.bean.ImageUrlBean;
import com.quamenia.firstequipwork.bean.LastInfoModel;
import com.quamenia.firstequipwork.bean.MyOrderBean;
import com.quamenia.firstequipwork.bean.MyOrderNumBean;
import com.quamenia.firstequipwork.bean.NeedTakeEquipBean;
import com.quamenia.firstequipwork.bean.OrderBaseInfoBean;
import com.quamenia.firstequipwork.bean.OrderCarListBean;
import com.quamenia.firstequipwork.bean.OrderHandleListBean;
import com.quamenia.firstequipwork.bean.OrderListConditionBean;
import com.quamenia.firstequipwork.bean.OrderListProgressBean;
import com.quamenia.firstequipwork.bean.OrderPendingBean;
import com.quamenia.firstequipwork.bean.RepairTypeB;
import com.quamenia.firstequipwork.bean.ServiceCanUseTerminalB;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.bean.StuffEquipDetailBean;
import com.quamenia.firstequipwork.bean.StuffPositionBean;
import com.quamenia.firstequipwork.bean.StuffStockBean;
import com.quamenia.firstequipwork.bean.SubStuffStockBean;
import com.quamenia.firstequipwork.bean.SubmitConfigBean;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.bean.UploadExpressBean;
import com.quamenia.firstequipwork.bean.WholeImeiBean;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static final String APPLICATION = "Android";
    /**
     * Process-wide instance handed out by getInstance; once set it is reused, so the client
     * configuration chosen on first creation stays in effect.
     */
    private static RetrofitHelper mRetrofit;
    /**
     * Proxy created by Retrofit in the constructor; every request method in this class goes
     * through it.
     */
    private RetrofitService retrofitService;
    private OkHttpClient okHttpClient;
    /**
     * Static and built lazily by buildGson, so all instances and any other caller of buildGson
     * share one Gson configuration.
     */
    private static Gson gson;

    /**
     * Order matters: getOkHttpClient must fill okHttpClient before the Retrofit builder reads it,
     * otherwise client(null) would be passed in.
     */
    public RetrofitHelper(Activity activity) {
        getOkHttpClient(activity);
        // The base URL comes from the system property equip.server.url when set, and otherwise
        // falls back to the built-in default address.
        retrofitService = new Retrofit.Builder()
                .baseUrl(System.getProperty("equip.server.url", "http://203.0.113.10/"))  //系统属性可指向别的后台
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(RetrofitService.class);
    }

    /**
     * Creates the instance only while mRetrofit is null; after that the activity argument is
     * ignored, so whether the token interceptor is installed depends only on the activity passed
     * on the first call.
     */
    public static RetrofitHelper getInstance(Activity activity) {
        if (mRetrofit == null) {
            synchronized (RetrofitHelper.class) {
                mRetrofit = new RetrofitHelper(activity);
            }
        }
        return mRetrofit;
    }

    /**
     * 构造okhttpClient
     *
     */
    private void getOkHttpClient(Activity activity) {

        // With no Activity the client is built without TokenInterceptor, so requests from that
        // instance carry whatever the logging interceptor alone produces.
        if (null == activity) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .connectTimeout(40, TimeUnit.SECONDS)     //设置连接超时时间
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        } else {
            // TokenInterceptor is added as a network interceptor, so OkHttp runs it for requests
            // that actually go to the network, after redirects and retries are resolved;
            // LoggingInterceptor is an application interceptor and sees each call once.
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .connectTimeout(40, TimeUnit.SECONDS)     //设置连接超时时间
                    .writeTimeout(40, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new TokenInterceptor(activity))
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }
    }

    /**
     * Registers the same adapter for the boxed and the primitive form of Integer, Double and Long,
     * because Gson looks up adapters by exact type and int fields would not use an adapter
     * registered only for Integer.
     */
    public static Gson buildGson() {
        if (gson == null) {

            //响应数据中的类型对应后台的数据类型，有些需要特殊处理
            //例如这里后台返回的类型有double 和Double
            //这里所有的double或者Double 都会按我们的想法帮助我们加上处理
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefaultAdapter())
                    .registerTypeAdapter(int.class, new IntegerDefaultAdapter())
                    .registerTypeAdapter(Double.class,new DoubleDefaultAdapter())
                    .registerTypeAdapter(double.class,new DoubleDefaultAdapter())
                    .registerTypeAdapter(Long.class, new LongDefaultAdapter())
                    .registerTypeAdapter(long.class, new LongDefaultAdapter())
                    .create();

        }
        return gson;
    }

    //检测更新
    public Observable<BaseEntity<LastInfoModel>> getLatestInfo(){
        // subscribeOn only moves the request onto an IO thread; no observeOn is applied here, so
        // results arrive on that IO thread unless the caller switches threads.
        return retrofitService.getLatestInfo()
                .subscribeOn(Schedulers.io());
    }

    //登录操作
    public Observable<BaseEntity<Object>> login(String signName, String signPassword) {

        Map<String,Object> map = new HashMap<>();
        // The middeSystem key always carries the constant APP alongside the credentials.
        map.put("middeSystem","APP");
        map.put("signName",signName);
        map.put("signPassword",signPassword);
        return retrofitService.login(map)
                .subscribeOn(Schedulers.io());

    }

    //修改头像
    public Observable<BaseEntity<String>> putPersonImg(String avatar) {

        Map<String,Object> map = new HashMap<>();
        map.put("avatar",avatar);
        return retrofitService.putPersonImg(map)
                .subscribeOn(Schedulers.io());
    }

    //主页数据
    public Observable<BaseEntity<DynamicModel>> getMainData () {
        return retrofitService.getMainDataInfo()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取短信验证码
     */
    public Observable<BaseEntity<String>> getSmsCode (String phone, String uuid, int type) {

        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("uuid",uuid);
        // Type 0 asks for a code through getSmsCode; any other value, not just 1, uses
        // changeSmsCode with the same phone and uuid map.
        if (type == 0) {
            return retrofitService.getSmsCode(map)
                    .subscribeOn(Schedulers.io());
        } else {
            return retrofitService.changeSmsCode(map)
                    .subscribeOn(Schedulers.io());
        }
    }

    public Observable<BaseEntity<String>> resetPassword(String phone, String uuid, String code, String password){
        return retrofitService.resetPassword(phone, uuid, code, password)
                .subscribeOn(Schedulers.io());
    }

    public Observable<BaseEntity<Object>> uploadPosition (StuffPositionBean bean) {

        return retrofitService.uploadPosition(bean)
                .subscribeOn(Schedulers.io());
    }

    /*
     * 接单相关接口
     */

    //待抢单数量
    public Observable<BaseEntity<Integer>> getNeedGrabOrderNum () {
        return retrofitService.getNeedGrabOrderNum()
                .subscribeOn(Schedulers.io());
    }

    //我的订单的数量
    public Observable<BaseEntity<MyOrderNumBean>> getMyOrderNum () {
        return retrofitService.getMyOrderNum()
                .subscribeOn(Schedulers.io());
    }

    //待抢单列表
    public Observable<BaseEntity<List<OrderPendingBean>>> getNeedGrabOrderList () {
        return retrofitService.getNeedGrabOrderList()
                .subscribeOn(Schedulers.io());
    }

    //需要取的装备
    public Observable<BaseEntity<List<NeedTakeEquipBean>>> getNeedTakeEquip (Long orderId) {
        return retrofitService.getNeedTakeEquip(orderId)
                .subscribeOn(Schedulers.io());
    }

    //待抢单抢单
    public Observable<BaseEntity<Object>> postGrabOrder(double longitude, double latitude, String address, Long id) {

        // Coordinates and address go in the body map while the order id is passed separately to
        // the service method.
        Map<String, Object> map = new HashMap<>();
        map.put("lat",longitude);
        map.put("lng",latitude);
        map.put("staffAddress",address);
        return retrofitService.postGrabOrder(id, map)
                .subscribeOn(Schedulers.io());

    }

    //待接单派单
    public Observable<BaseEntity<Object>> postDispatchOrder(Long orderId, Long id) {

        // The service method receives id first and orderId second, the reverse of this method's
        // parameter order.
        return retrofitService.postDispatchOrder(id, orderId)
                .subscribeOn(Schedulers.io());
    }

    //我的订单列表
    public Observable<BaseEntity<List<MyOrderBean>>> getMyOrderList(){

        return retrofitService.getMyOrderList()
                .subscribeOn(Schedulers.io());
    }

    //【呼叫】【出发】【签到】【开始工作】的统一接口
    public Observable<BaseEntity<Object>> postOrderClick (double longitude, double latitude, String address, String distance, Long id, int type) {
        // The base map holds position and address; the type argument picks the endpoint, and only
        // check-in adds distance.
        Map<String, Object> map = new HashMap<>();
        map.put("lat",longitude);
        map.put("lng",latitude);
        map.put("address",address);

        // Type 1 calls postCall, 2 postGoTo, 3 postCheckIn and 4 postStartOrder; for example type
        // 3 sends lat, lng, address and distance to postCheckIn.
        if (type == 1) {
            return retrofitService.postCall(id, map)
                    .subscribeOn(Schedulers.io());

        } else if (type == 2) {
            return retrofitService.postGoTo(id, map)
                    .subscribeOn(Schedulers.io());

        } else if (type == 3) {
            map.put("distance",distance);
            return retrofitService.postCheckIn(id, map)
                    .subscribeOn(Schedulers.io());

        } else if (type == 4) {
            return retrofitService.postStartOrder(id, map)
                    .subscribeOn(Schedulers.io());
        }

        // Any type outside 1 to 4 falls through to here, so the caller gets null rather than an
        // Observable and must check before subscribing.
        return null;
    }

    /*
     * 以下为装备相关接口
     */

    /**
     * 装备的各服务安装状态
     */
    public Observable<BaseEntity<Map<String, Boolean>>> getOrderCarSubmitInfo (Long orderId) {
        return retrofitService.getOrderCarSubmitInfo(orderId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 角标的完成工单数：我的订单数量
     */
    public Observable<BaseEntity<Integer>> getFinishOrderNum () {
        return retrofitService.getFinishOrderNum()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 历史完成工单
     */
    public Observable<BaseEntity<List<HistoryOrdersModel>>> getHistoryFinishOrder (String lastFinishTime) {

        Map<String, Object> map = new HashMap<>();
        // lastFinishTime is sent only when it is non-null and non-empty; otherwise the map goes
        // out empty.
        if (!TextUtils.isEmpty(lastFinishTime)) {
            map.put("lastFinishTime", lastFinishTime);
        }
        return retrofitService.getHistoryFinishOrder(map)
                .subscribeOn(Schedulers.io());

    }

    /**
     * 装备库存总数
     */
    public Observable<BaseEntity<Integer>> getEquipStockTotal () {
        return retrofitService.getEquipStockTotal()
                .subscribeOn(Schedulers.io());
    }

    //个人页获取个人数据
    public Observable<BaseEntity<StuffBean>> getStuffInfo() {
        return retrofitService.getStuffInfo()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面2：个人，同仓员工：员工个数和姓名
     */
    public Observable<BaseEntity<List<StuffBean>>> getStaffList (String condition, Long orderId) {

        Map<String, Object> map = new HashMap<>();
        // Both keys are put even when condition or orderId is null, since HashMap accepts null
        // values.
        map.put("condition", condition);
        map.put("orderId", orderId);
        return retrofitService.getStaffList(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面3：个人，我的工作仓//----同一个接口
     */
    public Observable<BaseEntity<List<StuffStockBean>>> getStaffStock (Long staffId) {
        return retrofitService.getStaffStock(staffId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面3：个人，我的工作仓//--设备库存详情（右）
     */
    public Observable<BaseEntity<List<SubStuffStockBean>>> getSubStaffStock (){
        return retrofitService.getSubStaffStock()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面3：个人，我的工作仓
     */
    public Observable<BaseEntity<List<StuffEquipDetailBean>>> getEquipStockDetail (Long staffId, String terminalModel) {

        Map<String, Object> map = new HashMap<>();
        map.put("staffId", staffId);
        // staffId is always sent, while terminalModel is added only when non-empty, so a null or
        // empty model asks without that filter.
        if (!TextUtils.isEmpty(terminalModel)) {
            map.put("terminalModel", terminalModel);
        }
        return retrofitService.getEquipStockDetail(map)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 各种弹框
     *
     * 页面1：设备初装：弹框-反馈记录
     */
    public Observable<BaseEntity<List<FeedBackBean>>> getFeedBackRecord (Long orderId) {
        return retrofitService.getFeedBackRecord(orderId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面2：端查询：弹框-待安装设备
     */
    public Observable<BaseEntity<String[]>> getEquipListByCondition (String condition){
        return retrofitService.getEquipListByCondition(condition)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 页面2：选择终端（新装，报装，更换）
     */
    public Observable<BaseEntity<TerminalInfoBean>> getLocationInfo (String imei, Long orderId, String terminalType) {

        // All three values are put unconditionally, so a null imei, orderId or terminalType still
        // occupies its key in the map.
        Map<String,Object> map = new HashMap<>();
        map.put("imei", imei);
        map.put("orderId", orderId);
        map.put("terminalType", terminalType);
        return retrofitService.getLocationInfo(map)
                .subscribeOn(Schedulers.io());

    }

    /**
     * 页面2：选择终端, 报装：卡点的终端，是否在库存中
     */
    public Observable<BaseEntity<Boolean>> checkTerminalInStock (String imei) {
        return retrofitService.checkTerminalInStock(imei)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面3：报装，更换，（新装：不存在一直加载）部件检测
     */
    public Observable<BaseEntity<WholeImeiBean>> getWholeImei (Long orderId, Long serviceId, String takeTerminalType, String terminalType, String condition){

        // Five lookup values are forwarded as one map to getWholeImei, with no emptiness checks on
        // any of them.
        Map<String, Object> map = new HashMap<>();
        map.put("takeTerminalType", takeTerminalType);
        map.put("terminalType", terminalType);
        map.put("condition", condition);
        map.put("orderId",orderId);
        map.put("serviceId", serviceId);
        return retrofitService.getWholeImei(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面3：返修，整台已采集到的imei
     */
    public Observable<BaseEntity<WholeImeiBean>> getWholeImeiRepair (String terminalType, String imei){

        // Only terminalType and imei are sent here, unlike getWholeImei, which also needs order
        // and service ids.
        Map<String, Object> map = new HashMap<>();
        map.put("terminalType", terminalType);
        map.put("imei",imei);
        return retrofitService.getWholeImeiRepair(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面4：反馈：订单提交
     */
    public Observable<BaseEntity<String[]>> getFeedBackReason (String order,String subOrder) {
        return retrofitService.getFeedBackReason(order, subOrder)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面4：反馈：订单提交
     */

    //这里反馈的同时，用来预览的imei也赋值了
    public Observable<BaseEntity<Object>> submitFeedBackApply (Long orderId, String type, String reason, String reviseTime, String description, Long carServiceId, String oriImei) {

        // orderId, type, reason and description are always sent; the branch below adds either the
        // car-service fields or the revise time.
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",orderId);
        map.put("type",type);
        map.put("reason",reason);
        map.put("description",description);
        // A non-null carServiceId sends carServiceId and oriImei and skips reviseTime even when it
        // is set; only without a carServiceId is a non-empty reviseTime added.
        if (carServiceId != null) {

            map.put("carServiceId", carServiceId);
            map.put("oriImei", oriImei);
        } else if (!TextUtils.isEmpty(reviseTime)) {
            map.put("reviseTime", reviseTime);
        }

        return retrofitService.submitFeedBackApply(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交前：设备提交前，校验要提交的设备
     */
    public Observable<BaseEntity<SubmitConfigBean>> getSubmitCheckConf (String menu, String deploySubState) {

        // Unlike the other request maps this one is typed String to String; menu is sent under
        // name and deploySubState under type.
        Map<String,String> map = new HashMap<>();
        map.put("name", menu);
        map.put("type",deploySubState);

        return retrofitService.getSubmitCheckConf(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交前：维修类型
     */
    public Observable<BaseEntity<String[]>> getRepaireMalfunction() {
        return retrofitService.getRepaireMalfunction()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交前：维修类型
     */
    public Observable<BaseEntity<List<RepairTypeB>>> getRepaireCheck() {
        return retrofitService.getRepaireCheck()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交前：填写信息（物流）
     */
    public Observable<BaseEntity<String[]>> getExpressCompany () {
        return retrofitService.getExpressCompany()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交前：车辆列表
     */
    public Observable<BaseEntity<List<OrderCarListBean>>> getOrderCarList (Long orderId) {

        return retrofitService.getOrderCarList(orderId)
                .subscribeOn(Schedulers.io());
    }
    /**
     * 页面5：设备提交前
     */
    public Observable<BaseEntity<List<OrderHandleListBean>>> getOrderToHandleList (Long orderId) {
        return retrofitService.getOrderToHandleList(orderId)
                .subscribeOn(Schedulers.io());
    }

    //获取服务现在能用的终端
    public Observable<BaseEntity<List<ServiceCanUseTerminalB>>> getServiceCanUseTerminal (Long orderId, Long carServiceId) {
        return retrofitService.getServiceCanUseTerminal(orderId, carServiceId)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 页面5：设备提交：获取设备提交信息
     */
    public Observable<BaseEntity<OrderBaseInfoBean>> getOrderBaseInfo (Long orderId) {
        return retrofitService.getOrderBaseInfo(orderId)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 页面5：完工提交：点击完工，完成订单提交
     */
    public Observable<BaseEntity<Object>> postSubmitOrder (Long orderId, double longitude, double latitude, String address, String businessId, String remark) {

        Map<String,Object> map = new HashMap<>();
        map.put("lat",longitude);
        map.put("lng",latitude);
        map.put("address",address);
        // businessId is sent under the key partReason and only when non-empty; remark is always
        // put, even if null.
        if (!TextUtils.isEmpty(businessId)) {
            map.put("partReason", businessId);
        }
        map.put("remark",remark);

        return retrofitService.postSubmitOrder(orderId, map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交：获取设备提交信息
     */
    public Observable<BaseEntity<CarGetSumitBean>> getCarSubmitInfo (Long orderId, Long carServiceId) {
        return retrofitService.getCarSubmitInfo(orderId, carServiceId)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 页面5：各种上传和拍照
     */
    public Observable<BaseEntity<ImageUrlBean>> uploadFile (Long orderId, Long carServiceId, String file, String filePath, int type, FileRequestBody.LoadingListener listener){

        // Builds a multipart/form-data body to which the single file part is added below.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);//表单类型

        //获得文件类型
        File files = new File(filePath);

        // The extension is everything after the last dot; for a path ending in photo.jpg this is
        // jpg, giving image/jpg when type is 0. With no dot, lastIndexOf returns -1, so the whole
        // path becomes the subtype.
        String fileType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        // If nothing exists at filePath no request is built and the method returns null, so
        // callers must check before subscribing.
        if (files.exists()) {
            RequestBody requestBody;
            // Type 0 marks the part as image/<extension>; every other type value marks it as
            // video/<extension>.
            if (type == 0) {
                requestBody = RequestBody.create(MediaType.parse("image/" + fileType), files);

                //其他
            } else{
                requestBody = RequestBody.create(MediaType.parse("video/" + fileType), files);

            }

            //采用二次包装
            FileRequestBody fileRequestBody = new FileRequestBody(requestBody, listener);

            // The form field is named file and carries the file's own name, independent of the
            // separate file string passed to the service.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", files.getName(), fileRequestBody);

            return retrofitService
                    .uploadFile(orderId, carServiceId, file, part)
                    .subscribeOn(Schedulers.io());
        }
        // Reached only when the file is missing; no Observable is created in that case.
        return null;
    }

    /**
     * 页面5：获取订单所有文件
     */
    public Observable<BaseEntity<List<ImageUrlBean>>> getAllPicUrl (Long orderId) {

        return retrofitService.getAllPicUrl(orderId)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 页面5：各种删除
     */
    public Observable<BaseEntity<Object>> deleteFile (String businessType, Long id, Long relId) {

        Map<String, Object> map = new HashMap<>();
        // businessType is sent under objectKey and id under ossResourceId, so the argument names
        // differ from the keys the server receives.
        map.put("objectKey", businessType);
        map.put("ossResourceId", id);
        map.put("relId", relId);
        return retrofitService.deleteFile(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：设备提交
     */
    public Observable<BaseEntity<Object>> postSubmitCarInfo (Long orderId, Long carServiceId, DatabaseOrderBean bean) {

        return retrofitService.postSubmitCarInfo(orderId, carServiceId, bean)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 页面5：提交快递信息
     */
    public Observable<BaseEntity<Object>> submitExpressOrder (Long orderId, UploadExpressBean bean) {
        return retrofitService.submitExpressOrder(orderId, bean)
                .subscribeOn(Schedulers.io());
    }

    /*
     * 订单相关
     */

    //订单数据
    public Observable<BaseEntity<Map<String, Integer>>> getTotalOrderData () {

        return retrofitService.getTotalOrderData()
                .subscribeOn(Schedulers.io());
    }

    //订单进度
    public Observable<BaseEntity<Map<String, Integer>>> getOrderProgressData () {

        return retrofitService.getOrderProgressData()
                .subscribeOn(Schedulers.io());
    }

    //待处理数    --强调：只是一个总和，不能给每个type赋对应值
    public Observable<BaseEntity<Map<String, Integer>>> getToHandleData () {

        // The counts in this map are totals only and cannot be split back into a value per handle
        // type.
        return retrofitService.getToHandleData()
                .subscribeOn(Schedulers.io());
    }

    //待处理弹框列表
    public Observable<BaseEntity<List<HandleListByTypeBean>>> getToHandleOrderList (String type, String subType) {

        Map<String, Object> map = new HashMap<>();
        // A null type sends only handleTypeSub; any non-null type, including an empty string,
        // sends only handleType and ignores subType.
        if (type == null) {
            map.put("handleTypeSub", subType);
        } else {
            map.put("handleType", type);
        }
        return retrofitService.getToHandleOrderList(map)
                .subscribeOn(Schedulers.io());
    }

    //订单进度弹框列表
    public Observable<BaseEntity<List<OrderListProgressBean>>> getOrderListByOrderProgress (String currentNode, String status) {

        Map<String, Object> map = new HashMap<>();
        // status is always sent; currentNode is added only when non-empty.
        map.put("status", status);
        if (!TextUtils.isEmpty(currentNode)) {
            map.put("currentNode", currentNode);
        }
        return retrofitService.getOrderListByOrderProgress(map)
                .subscribeOn(Schedulers.io());
    }

    //订单搜索
    public Observable<BaseEntity<List<OrderListConditionBean>>> getOrderListByCondition (String condition, String lastOrderId) {

        Map<String, Object> map = new HashMap<>();
        map.put("condition", condition);
        // lastOrderId is sent under the key lastFinishTime and only when non-empty; condition is
        // always put.
        if (!TextUtils.isEmpty(lastOrderId)) {
            map.put("lastFinishTime", lastOrderId);
        }
        return retrofitService.getOrderListByCondition(map)
                .subscribeOn(Schedulers.io());
    }

}
