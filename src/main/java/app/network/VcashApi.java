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

import x8.a_2;
import x8.o_2;
import y8.b_2;

/**
 * Every endpoint is a POST whose map parameter becomes the request body. That body is then wrapped
 * and encrypted by SigningInterceptor, so paths here are relative to the base URL set in Factory.
 */
public interface VcashApi {
    @o_2("na/addTag")
    b_2<BaseResponse<Object>> addTag(@a_2 Map<String, Object> params);

    @o_2("api/user/feedback")
    b_2<BaseResponse<Object>> submitFeedback(@a_2 Map<String, Object> params);

    /**
     * This path and saveRiskInfoAlt send to the same endpoint with the same types.
     */
    @o_2("api/riskinfo/save")
    b_2<BaseResponse<RiskBean>> saveRiskInfo(@a_2 Map<String, Object> params);

    @o_2("api/riskinfo/save")
    b_2<BaseResponse<RiskBean>> saveRiskInfoAlt(@a_2 Map<String, Object> params);

    @o_2("api/cash/addCashoutReq")
    b_2<BaseResponse<JsonObject>> addCashoutRequest(@a_2 Map<String, Object> params);

    @o_2("api/vedio/getIndexList")
    b_2<BaseResponse<IndexList>> getIndexList(@a_2 Map<String, Object> params);

    /**
     * The path differs from getIndexList only by a trailing letter; both decode into IndexList.
     */
    @o_2("api/vedio/getIndexLista")
    b_2<BaseResponse<IndexList>> getIndexListAlt(@a_2 Map<String, Object> params);

    /**
     * Methods without parameters send no body, so SigningInterceptor leaves them unwrapped and
     * unsigned.
     */
    @o_2("api/vedio/topTabs")
    b_2<BaseResponse<BannerList>> getTopTabs();

    @o_2("api/vedio/unlock")
    b_2<BaseResponse<IndexList>> unlockVideo(@a_2 Map<String, Object> params);

    @o_2("api/vedio/firstVedio")
    b_2<BaseResponse<FirstVedioBean>> getFirstVideo();

    @o_2("api/vedio/autoList")
    b_2<BaseResponse<BannerList>> getAutoList();

    @o_2("api/vedio/reportIndex")
    b_2<BaseResponse<Object>> reportIndex(@a_2 Map<String, Object> params);

    @o_2("api/vedio/collect")
    b_2<BaseResponse<Object>> collect(@a_2 Map<String, Object> params);

    @o_2("api/vedio/cancelCollect")
    b_2<BaseResponse<Object>> cancelCollect(@a_2 Map<String, Object> params);

    @o_2("api/vedio/types")
    b_2<BaseResponse<HotStyleTypesList>> getTypes();

    @o_2("api/ad/reportAdIncome")
    b_2<BaseResponse<JsonObject>> reportAdIncome(@a_2 Map<String, Object> params);

    @o_2("api/reward/rdUserHallList")
    b_2<BaseResponse<TaskInfoBean>> getUserHallList();

    /**
     * 获取签到信息
     */
    @o_2("api/reward/rdSignMsg")
    b_2<BaseResponse<SignInfoBean>> getSignMsg();

    /**
     * 获取歌曲信息
     */
    @o_2("api/reward/rdSongMsg")
    b_2<BaseResponse<MusicBean>> getSongMsg();

    /**
     * 获取温暖小视频信息
     */
    @o_2("api/reward/rdVedioMsg")
    b_2<BaseResponse<RDVideoBean>> getVideoMsg();

    /**
     * 刷新领取大红包信息
     */
    @o_2("api/reward/rdHongbaoRefresh")
    b_2<BaseResponse<HongbaoBean>> refreshRedPacket();

    /**
     * 领取更多领取大红包信息
     */
    @o_2("api/reward/rdHongbaoMore")
    b_2<BaseResponse<HongbaoBean>> getMoreRedPacket();

    /**
     * 点击领取大红包
     */
    @o_2("api/reward/rdHongbaoClick")
    b_2<BaseResponse<JsonObject>> clickRedPacket();

    /**
     * 获取大红包交谈
     */
    @o_2("api/reward/rdHongbaoTalk")
    b_2<BaseResponse<HongbaoBean>> getRedPacketTalk();

    /**
     * 获取提现信息
     * 金币提现
     */
    @o_2("api/cash/cashPage/coin")
    b_2<BaseResponse<DrawInfoBean>> getCoinCashPage();

    /**
     * 获取提现信息
     */
    @o_2("api/cash/cashPage/di")
    b_2<BaseResponse<DrawInfoBean>> getDiCashPage();

    /**
     * 刷新任务榜条数
     */
    @o_2("api/reward/refreshTaskCount")
    b_2<BaseResponse<Object>> refreshTaskCount();

    /**
     * 支付宝授权登录
     */
    @o_2("api/user/getAlipayAuthUrl")
    b_2<BaseResponse<JsonObject>> getAlipayAuthUrl(@a_2 Map<String, Object> params);

    /**
     * 提交支付宝信息
     */
    @o_2("api/user/reportAlipayMsg")
    b_2<BaseResponse<Object>> reportAlipayMsg(@a_2 Map<String, Object> params);

    /**
     * The user record is decoded as BaseResponse, so a 401 status here clears the stored user.
     */
    @o_2("api/base/mostMsg")
    b_2<BaseResponse<UserBean>> getMostMsg();

    @o_2("api/vedio/history")
    b_2<BaseResponse<BannerList>> getHistory();

    /**
     * 添加金币激励流水
     */
    @o_2("api/reward/reportAddCoinMsg")
    b_2<BaseResponse<JsonObject>> reportAddCoinMsg(@a_2 Map<String, Object> params);

    @o_2("api/vedio/listByType")
    b_2<BaseResponse<BannerList>> listByType(@a_2 Map<String, Object> params);

    @o_2("api/user/reportWeixinMsg")
    b_2<BaseResponse<Object>> reportWeixinMsg(@a_2 Map<String, Object> params);

    /**
     * 微信登录
     */
    @o_2("api/user/wechatlogin")
    b_2<BaseResponse<UserBean>> wechatLogin(@a_2 Map<String, Object> params);

    /**
     * 用户登录
     */
    @o_2("api/user/mobilelogin")
    b_2<BaseResponse<UserBean>> mobileLogin(@a_2 Map<String, Object> params);

    @o_2("api/user/visitorlogin")
    b_2<BaseResponse<UserBean>> visitorLogin(@a_2 Map<String, Object> params);

    @o_2("appNa/checkUpgrade")
    b_2<BaseResponse<Version>> checkUpgrade(@a_2 Map<String, Object> params);

    @o_2("api/user/sendMobileCode")
    b_2<BaseResponse<Object>> sendMobileCode(@a_2 Map<String, Object> params);

    class Factory {
        /**
         * Builds a client that retries connection failures and allows up to 20 seconds for each of
         * connect, read and write.
         */
        public static VcashApi create(Context context) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            // The same key is used to encrypt request data and decrypt the data field of
            // responses.
            String decryptionKey = AesCrypto.getKey();

            SigningInterceptor interceptor = new SigningInterceptor(decryptionKey);
            builder.interceptors().add(interceptor);

            // SessionGsonConverterFactory is used instead of the plain one so that any 401
            // response logs the user out.
            Retrofit retrofit = new Retrofit.Builder()
                    .g(builder.build())
                    .baseUrl("https://api.service.example/vcash-api/")
                    .addConverterFactory(SessionGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.d())
                    .build();
            return retrofit.create(VcashApi.class);
        }
    }
}
