/*
 * Retrofit interface for account calls: password reset, SMS codes, login and registration. Every
 * call posts form-encoded fields and returns a CommonResp, with a UserInfo payload for login and
 * registration and a string payload otherwise.
 */
package like.com.paintshop.network;

import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthService {
    @FormUrlEncoded
    @POST("user/updateForgetPwd")
    Call<CommonResp<String>> resetPwd(@Field("mp") String mp, @Field("newPwd") String newPwd);

    /**
     * Two endpoints are php scripts while the rest are plain paths; all resolve against the
     * Retrofit base URL.
     */
    @FormUrlEncoded
    @POST("forget_sms.php")
    Call<CommonResp<String>> sendForgetSms(@Field("mp_code") String mp_code, @Field("mp") String mp);

    @FormUrlEncoded
    @POST("send_sms.php")
    Call<CommonResp<String>> sendSms(@Field("mp_code") String mp_code, @Field("mp") String mp);

    @FormUrlEncoded
    @POST("user/login")
    Call<CommonResp<UserInfo>> login(@Field("mp") String mp, @Field("pwd") String pwd);


    @FormUrlEncoded
    @POST("user/reg")
    Call<CommonResp<UserInfo>> reg(@Field("mp") String mp, @Field("pwd") String pwd);
}
