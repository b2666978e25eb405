/*
 * Declares the main app API as Retrofit endpoints that post JSON maps and return Observables of
 * BaseResponse wrappers. Factory builds the client: SigningInterceptor encrypts and signs each
 * body and decrypts the data field of each reply. SessionGsonConverterFactory then parses the
 * reply into a BaseResponse of the declared type and clears the stored user on status 401. A
 * Retrofit Observable runs its call only when subscribed.
 */
package app.network;

import android.content.Context;

import com.ralvemex.supertheater.mvp.model.BannerList;
import com.ralvemex.supertheater.mvp.model.BaseResponse;
import com.ralvemex.supertheater.mvp.model.DrawInfoBean;
import com.ralvemex.supertheater.mvp.model.FirstVedioBean;
import com.ralvemex.supertheater.mvp.model.HongbaoBean;
import com.ralvemex.supertheater.mvp.model.HotStyleTypesList;
import com.ralvemex.supertheater.mvp.model.IndexList;
import com.ralvemex.supertheater.mvp.model.MusicBean;
import com.ralvemex.supertheater.mvp.model.RDVideoBean;
import com.ralvemex.supertheater.mvp.model.RiskBean;
import com.ralvemex.supertheater.mvp.model.SignInfoBean;
import com.ralvemex.supertheater.mvp.model.TaskInfoBean;
import com.ralvemex.supertheater.mvp.model.UserBean;
import com.ralvemex.supertheater.mvp.model.Version;
import com.ralvemex.supertheater.utils.AesCrypto;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface VcashApi {
    /**
     * Paths have no leading slash, so Retrofit resolves each one under the base URL's path rather
     * than at the host root.
     */
    @POST("na/addTag")
    Observable<BaseResponse<Object>> addTag(@Body Map<String, Object> params);

    @POST("api/user/feedback")
    Observable<BaseResponse<JsonObject>> submitFeedback(@Body Map<String, Object> params);

    @POST("api/riskinfo/save")
    Observable<BaseResponse<RiskBean>> saveRiskInfo(@Body Map<String, Object> params);

    /**
     * saveRiskInfoAlt posts to the same path with the same body and reply types as saveRiskInfo,
     * so the two send identical requests.
     */
    @POST("api/riskinfo/save")
    Observable<BaseResponse<RiskBean>> saveRiskInfoAlt(@Body Map<String, Object> params);

    @POST("api/cash/addCashoutReq")
    Observable<BaseResponse<JsonObject>> addCashoutRequest(@Body Map<String, Object> params);

    @POST("api/vedio/getIndexList")
    Observable<BaseResponse<IndexList>> getIndexList(@Body Map<String, Object> params);

    /**
     * getIndexListAlt differs from getIndexList only in its path, and both parse the reply as
     * IndexList.
     */
    @POST("api/vedio/getIndexLista")
    Observable<BaseResponse<IndexList>> getIndexListAlt(@Body Map<String, Object> params);

    @POST("api/vedio/topTabs")
    Observable<BaseResponse<BannerList>> getTopTabs();

    /**
     * Unlocking returns the same IndexList shape as the list endpoints, so a caller can refresh
     * its list from the reply.
     */
    @POST("api/vedio/unlock")
    Observable<BaseResponse<IndexList>> unlockVideo(@Body Map<String, Object> params);

    @POST("api/vedio/firstVedio")
    Observable<BaseResponse<FirstVedioBean>> getFirstVideo();

    @POST("api/vedio/autoList")
    Observable<BaseResponse<BannerList>> getAutoList();

    /**
     * With Object as the data type, Gson maps the decrypted data field to generic maps, lists,
     * strings, numbers or booleans.
     */
    @POST("api/vedio/reportIndex")
    Observable<BaseResponse<Object>> reportIndex(@Body Map<String, Object> params);

    @POST("api/vedio/collect")
    Observable<BaseResponse<JsonObject>> collect(@Body Map<String, Object> params);

    @POST("api/vedio/cancelCollect")
    Observable<BaseResponse<JsonObject>> cancelCollect(@Body Map<String, Object> params);

    @POST("api/vedio/types")
    Observable<BaseResponse<HotStyleTypesList>> getTypes();

    /**
     * A JsonObject reply leaves the data field as a raw Gson tree for the caller to read field by
     * field.
     */
    @POST("api/ad/reportAdIncome")
    Observable<BaseResponse<JsonObject>> reportAdIncome(@Body Map<String, Object> params);

    @POST("api/reward/rdUserHallList")
    Observable<BaseResponse<TaskInfoBean>> getUserHallList();

    /**
     * 获取签到信息
     */
    @POST("api/reward/rdSignMsg")
    Observable<BaseResponse<SignInfoBean>> getSignMsg();

    /**
     * 获取歌曲信息
     */
    @POST("api/reward/rdSongMsg")
    Observable<BaseResponse<MusicBean>> getSongMsg();

    /**
     * 获取温暖小视频信息
     */
    @POST("api/reward/rdVedioMsg")
    Observable<BaseResponse<RDVideoBean>> getVideoMsg();

    /**
     * 刷新领取大红包信息
     */
    @POST("api/reward/rdHongbaoRefresh")
    Observable<BaseResponse<HongbaoBean>> refreshRedPacket();

    /**
     * 领取更多领取大红包信息
     */
    @POST("api/reward/rdHongbaoMore")
    Observable<BaseResponse<HongbaoBean>> getMoreRedPacket();

    /**
     * 点击领取大红包
     */
    @POST("api/reward/rdHongbaoClick")
    Observable<BaseResponse<JsonObject>> clickRedPacket();

    /**
     * 获取大红包交谈
     */
    @POST("api/reward/rdHongbaoTalk")
    Observable<BaseResponse<HongbaoBean>> getRedPacketTalk();

    /**
     * 获取提现信息
     * 金币提现
     */
    @POST("api/cash/cashPage/coin")
    Observable<BaseResponse<DrawInfoBean>> getCoinCashPage();

    /**
     * 获取提现信息
     */
    @POST("api/cash/cashPage/di")
    Observable<BaseResponse<DrawInfoBean>> getDiCashPage();

    /**
     * 刷新任务榜条数
     */
    @POST("api/reward/refreshTaskCount")
    Observable<BaseResponse<Object>> refreshTaskCount();

    /**
     * 支付宝授权登录
     */
    @POST("api/user/getAlipayAuthUrl")
    Observable<BaseResponse<JsonObject>> getAlipayAuthUrl(@Body Map<String, Object> params);

    /**
     * 提交支付宝信息
     */
    @POST("api/user/reportAlipayMsg")
    Observable<BaseResponse<Object>> reportAlipayMsg(@Body Map<String, Object> params);

    /**
     * getMostMsg and the three login methods all parse their reply as UserBean, so they share one
     * response shape.
     */
    @POST("api/base/mostMsg")
    Observable<BaseResponse<UserBean>> getMostMsg();

    @POST("api/vedio/history")
    Observable<BaseResponse<BannerList>> getHistory();

    /**
     * 添加金币激励流水
     */
    @POST("api/reward/reportAddCoinMsg")
    Observable<BaseResponse<JsonObject>> reportAddCoinMsg(@Body Map<String, Object> params);

    @POST("api/vedio/listByType")
    Observable<BaseResponse<BannerList>> listByType(@Body Map<String, Object> params);

    @POST("api/user/reportWeixinMsg")
    Observable<BaseResponse<Object>> reportWeixinMsg(@Body Map<String, Object> params);

    /**
     * 微信登录
     */
    @POST("api/user/wechatlogin")
    Observable<BaseResponse<UserBean>> wechatLogin(@Body Map<String, Object> params);

    /**
     * 用户登录
     */
    @POST("api/user/mobilelogin")
    Observable<BaseResponse<UserBean>> mobileLogin(@Body Map<String, Object> params);

    @POST("api/user/visitorlogin")
    Observable<BaseResponse<UserBean>> visitorLogin(@Body Map<String, Object> params);

    /**
     * checkUpgrade uses the appNa prefix, like CameraApi's registerBefore, rather than the api
     * prefix of most endpoints here.
     */
    @POST("appNa/checkUpgrade")
    Observable<BaseResponse<Version>> checkUpgrade(@Body Map<String, Object> params);

    @POST("api/user/sendMobileCode")
    Observable<BaseResponse<Object>> sendMobileCode(@Body Map<String, Object> params);

    class Factory {
        /**
         * Each call builds a new OkHttpClient and Retrofit instance, and nothing is cached between
         * calls.
         */
        public static VcashApi getInstance(Context context) {
            return create(context);
        }

        public static VcashApi create(Context context) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp may retry a failed connection here. SigningInterceptor is an application
            // interceptor and runs once per call, so a retry resends the already signed request
            // with the same timestamp.
            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            // The key comes from the same AesCrypto.getKey source that CameraApi uses for its
            // interceptor.
            String decryptionKey = AesCrypto.getKey();

            SigningInterceptor interceptor = new SigningInterceptor(decryptionKey);
            builder.interceptors().add(interceptor);

            // SessionGsonConverterFactory accepts every type, so it is the only converter this
            // client consults. The vcash.api.url system property can override the base URL, which
            // must end in a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(System.getProperty("vcash.api.url", "https://api.service.example/vcash-api/"))
                    .addConverterFactory(SessionGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit.create(VcashApi.class);
        }
    }
}
