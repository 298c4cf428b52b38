/*
 * Retrofit turns each method into an HTTP call on Constant.base_url, and RxJava3CallAdapterFactory
 * returns it as an Observable that emits one parsed reply. Nothing is sent until something
 * subscribes, usually through addScheduler and resultSubscribe. GET methods put their arguments in
 * the query string; FormUrlEncoded POST methods send them as form fields.
 */
package cn.selronor.eyevision.net;

import cn.selronor.eyevision.bean.CodeBean;
import cn.selronor.eyevision.bean.CsjSwitchBean;
import cn.selronor.eyevision.bean.LoginBean;
import cn.selronor.eyevision.bean.MainFourBean;
import cn.selronor.eyevision.bean.MsgBean;
import cn.selronor.eyevision.bean.ProductBean;
import cn.selronor.eyevision.bean.TxBindBean;
import cn.selronor.eyevision.bean.WalletBean;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server. Calls that need the user send the token header that RetrofitUtil adds.
 */
public interface ApiService {

    /**
     * Here version comes before channel, so the URL lists them in that order; the server reads
     * each one by name.
     */
    @GET("api/csj_switch")
    Observable<CsjSwitchBean> getCsjSwitch(@Query("package") String packageName, @Query("version") int versionCode,
                                           @Query("channel") String channel);

    /**
     * getProducts and getProductList send the same query to the same path and parse the same
     * reply.
     */
    @GET("api/products")
    Observable<ProductBean> getProducts(@Query("package") String packageName, @Query("channel") String channel,
                                        @Query("version") int versionCode);

    @GET("api/products")
    Observable<ProductBean> getProductList(@Query("package") String packageName, @Query("channel") String channel,
                                           @Query("version") int versionCode);

    /**
     * type is passed through as plain text; the set of values it can take is decided by the
     * server.
     */
    @GET("api/main_four")
    Observable<MainFourBean> getMainFour(@Query("package") String packageName, @Query("channel") String channel,
                                         @Query("type") String type, @Query("version") int versionCode);

    /**
     * GetPhoneTool sends the unionid stored in SPUtils; the reply carries the verification key and
     * the SMS text.
     */
    @FormUrlEncoded
    @POST("api/send_code")
    Observable<CodeBean> sendPhoneCode(@Field("phone") String phone, @Field("unionid") String unionid);

    /**
     * key is the verification_key from send_code; RetrofitUtil sends the returned token only once
     * it is stored and the service is rebuilt.
     */
    @FormUrlEncoded
    @POST("api/code_login")
    Observable<LoginBean> phoneCodeLogin(@Field("key") String key, @Field("code") String code, @Field("phone") String phone,
                                         @Field("package") String packageName, @Field("channel") String channel);

    /**
     * Takes the same fields as phoneCodeLogin, plus unionid.
     */
    @FormUrlEncoded
    @POST("api/wx_bind_login")
    Observable<LoginBean> wxBindPhoneLogin(@Field("key") String key, @Field("code") String code, @Field("phone") String phone,
                                           @Field("unionid") String unionid, @Field("package") String packageName,
                                           @Field("channel") String channel);

    /** action "edit" binds the Alipay name and account, "view" reads the binding. */
    @FormUrlEncoded
    @POST("api/bind_account")
    Observable<TxBindBean> bindAccount(@Field("name") String name, @Field("account") String account,
                                       @Field("action") String action);

    /**
     * Only msg comes back; ProductTool.postUV runs its callback on any reply that arrives,
     * whatever msg says.
     */
    @FormUrlEncoded
    @POST("api/product_uv")
    Observable<MsgBean> postProductUv(@Field("id") int id);

    /**
     * Takes no arguments, so the user is identified only by the token captured when the service
     * was built.
     */
    @GET("api/wallet")
    Observable<WalletBean> getWallet();

    /**
     * Has no fields, so it has no FormUrlEncoded annotation, which Retrofit rejects without at
     * least one field.
     */
    @POST("api/cancel")
    Observable<MsgBean> cancelAccount();
}
