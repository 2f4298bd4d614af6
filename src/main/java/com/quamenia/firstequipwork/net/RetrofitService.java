/*
 * Declares the backend HTTP API as Retrofit methods, each returning an RxJava Observable of
 * BaseEntity that wraps the response data. The paths have no leading slash, so Retrofit resolves
 * them against the base URL set where the service is built. Data reaches the server in four ways.
 * @Path arguments fill {placeholders}, @Query arguments are appended to the URL, and @Body beans
 * or maps are serialized by the configured converter. Form fields and multipart parts are used
 * only by resetPassword and uploadFile.
 */
package com.quamenia.firstequipwork.net;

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

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 后台接口：RetrofitHelper 的每个请求
 */
public interface RetrofitService {

    @GET("app/version/latest")
    Observable<BaseEntity<LastInfoModel>> getLatestInfo();

    /**
     * The map's keys become the keys of the JSON body. The data comes back untyped as Object, so
     * callers read it without a bean.
     */
    @POST("app/login")
    Observable<BaseEntity<Object>> login(@Body Map<String, Object> map);

    /**
     * The response data is a plain String.
     */
    @POST("app/staff/avatar")
    Observable<BaseEntity<String>> putPersonImg(@Body Map<String, Object> map);

    @GET("app/main/data")
    Observable<BaseEntity<DynamicModel>> getMainDataInfo();

    //忘记密码的验证码
    @POST("app/sms/forget")
    Observable<BaseEntity<String>> getSmsCode(@Body Map<String, Object> map);

    //修改密码的验证码
    @POST("app/sms/change")
    Observable<BaseEntity<String>> changeSmsCode(@Body Map<String, Object> map);

    /**
     * This call is form-encoded rather than JSON. The four arguments become the phone, uuid, code
     * and password form fields, and Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("app/password/reset")
    Observable<BaseEntity<String>> resetPassword(@Field("phone") String phone, @Field("uuid") String uuid,
                                                 @Field("code") String code, @Field("password") String password);

    /**
     * The bean is sent as the body. It has setters only, so it must be filled completely before
     * this call.
     */
    @POST("app/staff/position")
    Observable<BaseEntity<Object>> uploadPosition(@Body StuffPositionBean bean);

    /**
     * Returns only a count, as an Integer in the data field.
     */
    @GET("app/order/grab/num")
    Observable<BaseEntity<Integer>> getNeedGrabOrderNum();

    @GET("app/order/my/num")
    Observable<BaseEntity<MyOrderNumBean>> getMyOrderNum();

    @GET("app/order/grab/list")
    Observable<BaseEntity<List<OrderPendingBean>>> getNeedGrabOrderList();

    @GET("app/order/{orderId}/take-equip")
    Observable<BaseEntity<List<NeedTakeEquipBean>>> getNeedTakeEquip(@Path("orderId") Long orderId);

    /**
     * Needs the order id in the path and a JSON body built from the map.
     */
    @POST("app/order/{orderId}/grab")
    Observable<BaseEntity<Object>> postGrabOrder(@Path("orderId") Long orderId, @Body Map<String, Object> map);

    /**
     * Both ids travel in the path. No body is declared, so the POST goes out with an empty body.
     */
    @POST("app/order/{orderId}/dispatch/{staffId}")
    Observable<BaseEntity<Object>> postDispatchOrder(@Path("orderId") Long orderId, @Path("staffId") Long staffId);

    @GET("app/order/my/list")
    Observable<BaseEntity<List<MyOrderBean>>> getMyOrderList();

    /**
     * The call, leave, checkin and start endpoints share one shape: the order id in the path, a
     * map as the body, and untyped data in the response.
     */
    @POST("app/order/{orderId}/call")
    Observable<BaseEntity<Object>> postCall(@Path("orderId") Long orderId, @Body Map<String, Object> map);

    @POST("app/order/{orderId}/leave")
    Observable<BaseEntity<Object>> postGoTo(@Path("orderId") Long orderId, @Body Map<String, Object> map);

    @POST("app/order/{orderId}/checkin")
    Observable<BaseEntity<Object>> postCheckIn(@Path("orderId") Long orderId, @Body Map<String, Object> map);

    @POST("app/order/{orderId}/start")
    Observable<BaseEntity<Object>> postStartOrder(@Path("orderId") Long orderId, @Body Map<String, Object> map);

    /**
     * The data is a map from string keys to Boolean flags.
     */
    @GET("app/order/{orderId}/car-submit-info")
    Observable<BaseEntity<Map<String, Boolean>>> getOrderCarSubmitInfo(@Path("orderId") Long orderId);

    @GET("app/order/finish/num")
    Observable<BaseEntity<Integer>> getFinishOrderNum();

    /**
     * A POST that carries its filters in a map body, unlike the count endpoint just above, which
     * takes no arguments.
     */
    @POST("app/order/finish/list")
    Observable<BaseEntity<List<HistoryOrdersModel>>> getHistoryFinishOrder(@Body Map<String, Object> map);

    @GET("app/stock/total")
    Observable<BaseEntity<Integer>> getEquipStockTotal();

    @GET("app/staff/info")
    Observable<BaseEntity<StuffBean>> getStuffInfo();

    /**
     * Returns StuffBean entries. Their match flags and their area, ability and stock lists are
     * filled from the response.
     */
    @POST("app/staff/list")
    Observable<BaseEntity<List<StuffBean>>> getStaffList(@Body Map<String, Object> map);

    @GET("app/stock/staff")
    Observable<BaseEntity<List<StuffStockBean>>> getStaffStock(@Query("staffId") Long staffId);

    @GET("app/stock/sub")
    Observable<BaseEntity<List<SubStuffStockBean>>> getSubStaffStock();

    /**
     * A map body selects which stock entries come back.
     */
    @POST("app/stock/detail")
    Observable<BaseEntity<List<StuffEquipDetailBean>>> getEquipStockDetail(@Body Map<String, Object> map);

    @GET("app/order/{orderId}/feedback/record")
    Observable<BaseEntity<List<FeedBackBean>>> getFeedBackRecord(@Path("orderId") Long orderId);

    /**
     * The condition is URL-encoded into the query. The result is a plain String array.
     */
    @GET("app/terminal/search")
    Observable<BaseEntity<String[]>> getEquipListByCondition(@Query("condition") String condition);

    /**
     * The map body identifies the device. The result is one TerminalInfoBean with string
     * coordinates.
     */
    @POST("app/terminal/location")
    Observable<BaseEntity<TerminalInfoBean>> getLocationInfo(@Body Map<String, Object> map);

    /**
     * The data is a single Boolean for the given imei.
     */
    @GET("app/terminal/in-stock")
    Observable<BaseEntity<Boolean>> checkTerminalInStock(@Query("imei") String imei);

    /**
     * The normal lookup and the repair variant share one body shape and one result type. Only the
     * path differs.
     */
    @POST("app/terminal/whole-imei")
    Observable<BaseEntity<WholeImeiBean>> getWholeImei(@Body Map<String, Object> map);

    @POST("app/terminal/whole-imei/repair")
    Observable<BaseEntity<WholeImeiBean>> getWholeImeiRepair(@Body Map<String, Object> map);

    /**
     * Both order and subOrder go into the query string. Either one is left out when null.
     */
    @GET("app/feedback/reason")
    Observable<BaseEntity<String[]>> getFeedBackReason(@Query("order") String order, @Query("subOrder") String subOrder);

    @POST("app/feedback/apply")
    Observable<BaseEntity<Object>> submitFeedBackApply(@Body Map<String, Object> map);

    /**
     * This is the only body typed as Map<String, String>, so every value must already be a String.
     */
    @POST("app/submit/conf")
    Observable<BaseEntity<SubmitConfigBean>> getSubmitCheckConf(@Body Map<String, String> map);

    @GET("app/repair/malfunction")
    Observable<BaseEntity<String[]>> getRepaireMalfunction();

    @GET("app/repair/check")
    Observable<BaseEntity<List<RepairTypeB>>> getRepaireCheck();

    @GET("app/express/company")
    Observable<BaseEntity<String[]>> getExpressCompany();

    /**
     * The car list and the to-handle list are both looked up by the order id in the path alone.
     */
    @GET("app/order/{orderId}/cars")
    Observable<BaseEntity<List<OrderCarListBean>>> getOrderCarList(@Path("orderId") Long orderId);

    @GET("app/order/{orderId}/to-handle")
    Observable<BaseEntity<List<OrderHandleListBean>>> getOrderToHandleList(@Path("orderId") Long orderId);

    /**
     * Takes two placeholders, and both must be non-null.
     */
    @GET("app/order/{orderId}/service/{carServiceId}/terminal")
    Observable<BaseEntity<List<ServiceCanUseTerminalB>>> getServiceCanUseTerminal(@Path("orderId") Long orderId, @Path("carServiceId") Long carServiceId);

    @GET("app/order/{orderId}/base-info")
    Observable<BaseEntity<OrderBaseInfoBean>> getOrderBaseInfo(@Path("orderId") Long orderId);

    /**
     * Submits the whole order with a map body, separately from the per-car submissions.
     */
    @POST("app/order/{orderId}/submit")
    Observable<BaseEntity<Object>> postSubmitOrder(@Path("orderId") Long orderId, @Body Map<String, Object> map);

    @GET("app/order/{orderId}/car/{carId}/submit-info")
    Observable<BaseEntity<CarGetSumitBean>> getCarSubmitInfo(@Path("orderId") Long orderId, @Path("carId") Long carServiceId);

    /**
     * A multipart upload. orderId fills the path, relId and objectKey go into the query, and the
     * part carries the file content. A part whose body is a FileRequestBody reports progress while
     * it is written.
     */
    @Multipart
    @POST("app/order/{orderId}/file")
    Observable<BaseEntity<ImageUrlBean>> uploadFile(@Path("orderId") Long orderId, @Query("relId") Long relId,
                                                    @Query("objectKey") String objectKey, @Part MultipartBody.Part file);

    /**
     * Lists every uploaded file of the order as ImageUrlBean entries.
     */
    @GET("app/order/{orderId}/files")
    Observable<BaseEntity<List<ImageUrlBean>>> getAllPicUrl(@Path("orderId") Long orderId);

    /**
     * The map contents decide which file is deleted. The path holds no id.
     */
    @POST("app/file/delete")
    Observable<BaseEntity<Object>> deleteFile(@Body Map<String, Object> map);

    /**
     * Sends the whole DatabaseOrderBean as the body, including its setter-only fields.
     * carServiceId again fills {carId}.
     */
    @POST("app/order/{orderId}/car/{carId}/submit")
    Observable<BaseEntity<Object>> postSubmitCarInfo(@Path("orderId") Long orderId, @Path("carId") Long carServiceId, @Body DatabaseOrderBean bean);

    /**
     * The UploadExpressBean goes as the body, together with its position fields.
     */
    @POST("app/order/{orderId}/express")
    Observable<BaseEntity<Object>> submitExpressOrder(@Path("orderId") Long orderId, @Body UploadExpressBean bean);

    /**
     * The three summary endpoints each return counts keyed by string, with Integer values.
     */
    @GET("app/sum/total")
    Observable<BaseEntity<Map<String, Integer>>> getTotalOrderData();

    @GET("app/sum/progress")
    Observable<BaseEntity<Map<String, Integer>>> getOrderProgressData();

    @GET("app/sum/to-handle")
    Observable<BaseEntity<Map<String, Integer>>> getToHandleData();

    /**
     * The to-handle list, the progress list and the search list all take their filters as a map
     * body and return typed bean lists.
     */
    @POST("app/sum/to-handle/list")
    Observable<BaseEntity<List<HandleListByTypeBean>>> getToHandleOrderList(@Body Map<String, Object> map);

    @POST("app/sum/progress/list")
    Observable<BaseEntity<List<OrderListProgressBean>>> getOrderListByOrderProgress(@Body Map<String, Object> map);

    @POST("app/order/search")
    Observable<BaseEntity<List<OrderListConditionBean>>> getOrderListByCondition(@Body Map<String, Object> map);
}
