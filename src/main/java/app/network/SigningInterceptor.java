/*
 * Rewrites every outgoing request and every successful response for the clients built by CameraApi
 * and VcashApi. intercept reads the token, one timestamp and the channel. encryptRequest then
 * replaces the body with a JSON envelope that holds the AES-encrypted body plus two hashes, and
 * addHeaders stamps the same token, timestamp and channel as headers. After the call proceeds,
 * decryptResponse buffers the reply, decrypts its data field with the same key and rebuilds the
 * body with the plain value. The key is set once at construction and serves both directions.
 */
package app.network;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.mvp.model.AppRequest;
import com.ralvemex.supertheater.utils.Base64Encoder;
import com.ralvemex.supertheater.utils.HashUtils;
import com.ralvemex.supertheater.utils.LogUtils;
import com.ralvemex.supertheater.utils.PackageUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.device.DeviceInfo;
import app.launch.UserPrefs;
import com.ralvemex.supertheater.utils.AesCrypto;

public class SigningInterceptor implements Interceptor {

    /**
     * The one key used both to encrypt request bodies and to decrypt response data fields.
     */
    private String key = "";

    public SigningInterceptor(String decryptionKey) {
        key = decryptionKey;
    }

    /**
     * 为请求添加签名相关头部
     *
     * @param request 请求体
     * @param token   token
     * @param current 当前时间
     * @param channel 渠道
     * @return Request
     * @throws UnsupportedEncodingException utf-8编码不支持
     */
    private Request addHeaders(Request request, String token, long current, String channel) throws UnsupportedEncodingException {
        // OkHttp's addHeader throws on a null value, so version, token and channel must all be
        // non-null. Both session headers come from the timestamp used in the signature:
        // new-session is its hash, and last-session is the Base64 of its decimal text, so 1000
        // gives the Base64 of the bytes of "1000". The channel header is the raw channel, without
        // the android_ prefix that the signature uses.
        return request
                .newBuilder()
                .addHeader("version", DeviceInfo.Companion.getInstance().getVersionName())
                .addHeader("token", token)
                .addHeader("pkgName", "com.ralvemex.supertheater")
                .addHeader("channel", channel)
                .addHeader("new-session", HashUtils.hash(String.valueOf(current)))
                .addHeader("last-session", Base64Encoder.encode(String.valueOf(current).getBytes("UTF-8")))
                .build();
    }

    /**
     * 判断是否是加密接口
     *
     * @param request 请求体
     * @return boolean
     */
    private boolean isEncrypted(Request request) {
        // Returns true for every request, so every non-empty request body is encrypted and every
        // successful response is decrypted.
        return true;
    }

    /**
     * 获取渠道号
     *
     * @return String
     */
    private String getChannel() {
        // With meta-data channel "a" and HumeSDK channel "b", the result is "a_b". When HumeSDK
        // returns an empty value or throws, the meta-data value is used alone.
        String channel = PackageUtil.INSTANCE.getMetaDataString(MintsApplication.getContext(), "CHANNEL_NAME");
        try {
            String humeChannel = HumeSDK.getChannel(MintsApplication.getContext());
            if (!TextUtils.isEmpty(humeChannel)) {
                channel += "_" + humeChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 加密请求
     *
     * @param request 请求体
     * @param token   token
     * @param current 当前时间
     * @param channel 渠道
     * @return Request
     * @throws IOException IO异常
     */
    private Request encryptRequest(Request request, String token, long current, String channel) throws IOException {
        RequestBody requestBody = request.body();
        // A request without a body is passed on unchanged, with no envelope and no sign or check
        // fields, and only the headers are added later.
        if (requestBody != null) {
            Buffer requestBuff = new Buffer();
            requestBody.writeTo(requestBuff);

            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A charset named by the content type takes precedence, and UTF-8 is the fallback
                // when it names none.
                charset = contentType.charset(charset);
            }

            String body = requestBuff.readString(charset);
            String data = body;

            //接口加密
            if (isEncrypted(request) && !TextUtils.isEmpty(body)) {
                // An empty body is not encrypted, so data is sent as the empty string while sign
                // and check are still computed.
                data = AesCrypto.encrypt(body, key);
            }

            // channel前面添加platform
            String platform = "android";
            String realChannel = platform + "_" + channel;

            // 计算签名
            String signStr = String.format("%s:%s:%s", token, realChannel, current);
            String sign = HashUtils.hash(signStr);

            // 计算详细签名
            String checkStr = String.format("%s:%s", signStr, body);
            String check = HashUtils.hash(checkStr);

            // 构建json请求体 和 签名信息
            AppRequest appRequest = new AppRequest();
            // 签名
            appRequest.setChannel(realChannel);
            appRequest.setSign(sign);
            appRequest.setCheck(check);
            // 经过加密加密内容
            appRequest.setData(data);
            // 构建新的请求体
            RequestBody newBody = RequestBody.create(contentType, new Gson().toJson(appRequest));
            request = request.newBuilder().post(newBody).build();
        }
        return request;
    }

    /**
     * 解密响应
     *
     * @param response 响应
     * @return Response
     * @throws IOException IO异常
     */
    private Response decryptResponse(Response response) throws IOException {
        boolean encrypted = isEncrypted(response.request());
        // Unsuccessful responses are returned untouched, so their error bodies are never
        // decrypted.
        if (response.isSuccessful() && encrypted) {

            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // Requesting Long.MAX_VALUE bytes forces the whole body into the source buffer before
            // it is read.
            source.request(Long.MAX_VALUE);

            Buffer buffer = source.buffer();

            // Unlike the request side, the fallback here is the platform default charset rather
            // than UTF-8.
            Charset charset = Charset.defaultCharset();
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            // Reading from a clone leaves the source buffer intact, so the original text can still
            // be logged if decryption fails.
            String res = buffer.clone().readString(charset);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(res);
                // The data field holds an encrypted JSON value (object, list or plain value); if
                // decryption or parsing fails, the undecrypted text is passed on.
                if (!jsonObject.isNull("data")) {
                    String plain = AesCrypto.decrypt(jsonObject.get("data").toString(), key);
                    // nextValue turns the decrypted text back into an object, array or scalar, so
                    // data is put back as JSON rather than as a quoted string.
                    jsonObject.put("data", new JSONTokener(plain).nextValue());
                    res = jsonObject.toString();
                }
            } catch (Exception e) {
                LogUtils.logInfo("OkHttpInterceptor", "json解密失败。url：" + response.request().url().toString() + "\n\n  响应报文：" + buffer.clone().readString(charset));
                e.printStackTrace();
            }

            // The body has been consumed into memory, so a fresh body is built from res. It
            // carries the decrypted JSON, or the original text after a failure, and keeps the
            // original content type.
            ResponseBody build = ResponseBody.create(contentType, res);
            response = response.newBuilder().body(build).build();
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain)
            throws IOException {

        // 获取token
        String token = UserPrefs.getInstance().getTokenId();

        // A single timestamp is taken per call so that the signature and both session headers
        // agree.
        long current = System.currentTimeMillis();
        String channel = getChannel();

        // 加密请求内容
        Request originRequest = chain.request();
        Request signedRequest = encryptRequest(originRequest, token, current, channel);

        // 添加相关头部信息
        Request headedRequest = addHeaders(signedRequest, token, current, channel);

        // 处理response
        Response response = chain.proceed(headedRequest);
        return decryptResponse(response);
    }
}
