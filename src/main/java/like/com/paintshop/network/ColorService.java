/*
 * Retrofit interface for the paint catalogue: brand, model and color lists, paged paint searches
 * by filter, by color values or by keyword, one color detail, and saving a star for a detail. Each
 * paged call takes a currentPage number and returns a list of PaintInfo, and brand and model ids
 * serve as filters in most queries. Each method returns a Call that the caller has to enqueue or
 * execute.
 */
package like.com.paintshop.network;

import java.util.List;

import like.com.paintshop.entity.BrandInfo;
import like.com.paintshop.entity.ColorDetail;
import like.com.paintshop.entity.ColorInfo;
import like.com.paintshop.entity.CommonResp;
import like.com.paintshop.entity.ModelInfo;
import like.com.paintshop.entity.PaintInfo;
import like.com.paintshop.entity.StarEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ColorService {
    /**
     * Returns a page of PaintInfo filtered by brand, model, color name and mp, all sent as query
     * parameters.
     */
    @GET("brand/page")
    Call<CommonResp<List<PaintInfo>>> getCars(
            @Query("brand_id") String brandId,
            @Query("model_id") String modelId,
            @Query("color_name") String colorName,
            @Query("mp") String mp,
            @Query("currentPage") int currentPage);

    @GET("brand/brandList")
    Call<CommonResp<List<BrandInfo>>> getBrandList();

    /**
     * The parameter named brand_name is sent under the brandId query key.
     */
    @GET("model/modelList")
    Call<CommonResp<List<ModelInfo>>> getModelList(@Query("brandId") String brand_name);

    @GET("ColorName/colorList")
    Call<CommonResp<List<ColorInfo>>> getColorList(@Query("brand_id") String brand_id, @Query("model_id") String model_id);

    /**
     * The l, a and b values are sent as strings, so callers format the numbers themselves.
     */
    @FormUrlEncoded
    @POST("colorName/page")
    Call<CommonResp<List<PaintInfo>>> searchColor(@Field("brand_id") String brand_id,
                                                  @Field("model_id") String model_id,
                                                  @Field("a") String a,
                                                  @Field("b") String b,
                                                  @Field("l") String l,
                                                  @Field("mp") String mp,
                                                  @Field("currentPage") int currentPage);

    /**
     * Mixes form fields with query parameters: key and page go in the form body, brand and model
     * ids in the URL.
     */
    @FormUrlEncoded
    @POST("KeyWord/page")
    Call<CommonResp<List<PaintInfo>>> keyWordSearch(@Field("key") String key,
                                                    @Field("currentPage") int currentPage,
                                                    @Query("brand_id") String brand_id,
                                                    @Query("model_id") String model_id);

    @GET("colorName/colorNameDetail")
    Call<CommonResp<ColorDetail>> getColorDetail(@Query("color_name_id") String color_name_id, @Query("mp") String mp);

    @FormUrlEncoded
    @POST("star/saveStar")
    Call<CommonResp<StarEntity>> saveStar(@Field("mp") String mp, @Field("star") String star, @Field("detail_id") String detail_id);

}
