/*
 * Retrofit interface for profile actions: changing the password, which sends uid, old and new
 * passwords and mp, and sending a suggestion with a tel field; both are form posts returning a
 * string CommonResp.
 */
package like.com.paintshop.network;

import like.com.paintshop.entity.CommonResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MeService {
    @FormUrlEncoded
    @POST("user/updatePwd")
    Call<CommonResp<String>> updatePwd(@Field("uid") String uid, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd, @Field("mp") String mp);

    @FormUrlEncoded
    @POST("Suggest/sendSuggest")
    Call<CommonResp<String>> sendSuggest(@Field("content") String content, @Field("tel") String tel);
}
