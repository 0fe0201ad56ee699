/*
 * Color formula detail that is at once a Gson response object, an xUtils row in tb_color_detail
 * keyed by colorNameId, and a multi-type list item. Its nested paint info and master batch list
 * have no columns of their own, so objToDb turns them into JSON strings before saving and dbToObj
 * rebuilds them after loading. Skipping either call leaves the object fields and their JSON
 * columns out of step.
 */
package like.com.paintshop.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import like.com.paintshop.utils.gson.GsonUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_color_detail")
public class ColorDetail implements MultiItemEntity {
    public static final int TYPE_TOP = 0;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_BOTTOM = 2;

    /**
     * Set to TYPE_TOP, TYPE_LIST or TYPE_BOTTOM and returned by getItemType, which the adapter
     * library uses to choose the row layout.
     */
    public int itemType;

    @Column(name = "modelName")
    @SerializedName("model_name")
    public String modelName;


    @Column(name = "brandName")
    @SerializedName("brand_name")
    public String brandName;


    /**
     * The database does not generate this key, so it has to be set before the row is saved.
     */
    @Column(autoGen = false, name = "colorNameId", isId = true)
    public String colorNameId;

    @Column(name = "star_val")
    public String star_val; // 收藏标识 0 未收藏 1 收藏 3 打分过

    @Column(name = "standardL")
    public String standardL;
    @Column(name = "standardA")
    public String standardA;
    @Column(name = "standardB")
    public String standardB;
    @Column(name = "delta")
    public String delta;    // dE

    @Column(name = "paintInfoJson")
    public String paintInfoJson;
    /**
     * Not a column; dbToObj fills it from paintInfoJson.
     */
    public PaintInfo colorNamePO;

    @SerializedName("masterbatchList")
    public List<MasterBatch> masterBatchList;
    @Column(name = "masterBatchListJson")
    public String masterBatchListJson;


    public int reCalValue; // 重新计算出来的配方量

    @Column(name = "add_time")
    public String add_time;

    public void dbToObj() {
        if (!TextUtils.isEmpty(paintInfoJson)) {
            colorNamePO = GsonUtil.gson.fromJson(paintInfoJson, PaintInfo.class);
            // Brand and model names are copied from this row into the parsed paint info, replacing
            // whatever the JSON held.
            colorNamePO.brandName = brandName;
            colorNamePO.modelName = modelName;
        }

        if (!TextUtils.isEmpty(masterBatchListJson)) {
            // The TypeToken keeps the element type that erasure drops, so Gson builds MasterBatch
            // objects instead of generic maps.
            Type masterBatchListType = new TypeToken<List<MasterBatch>>() {
            }.getType();
            masterBatchList = GsonUtil.gson.fromJson(masterBatchListJson, masterBatchListType);
        }
    }

    public void objToDb() {
        // Null fields are skipped, so an earlier JSON string stays in place rather than being
        // cleared.
        if (colorNamePO != null) {
            paintInfoJson = GsonUtil.gson.toJson(colorNamePO);
        }
        if (masterBatchList != null) {
            masterBatchListJson = GsonUtil.gson.toJson(masterBatchList);
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
