/*
 * Paint record that Gson fills from search responses and xUtils stores in tb_paint. Gson reads
 * snake_case keys through SerializedName, while fields such as uuid, path, memo and the numeric
 * values have none and are read under their own field names. The three standard values at the end
 * carry no Column annotation, so they are not mapped to the table.
 */
package like.com.paintshop.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_paint")
public class PaintInfo {

    @Column(name = "no")
    public String no;

    @SerializedName("brand_name")
    @Column(name = "brandName")
    public String brandName;

    @SerializedName("model_id")
    @Column(name = "modelId")
    public String modelId;

    @SerializedName("model_name")
    @Column(name = "modelName")
    public String modelName;

    @SerializedName("color_name_id")
    @Column(name = "colorNameId")
    public String colorNameId;

    @SerializedName("color_name")
    @Column(name = "colorName")
    public String colorName;

    @SerializedName("color_number")
    @Column(name = "colorNumber")
    public String colorNumber;

    @SerializedName("brand_id")
    @Column(name = "brandId")
    public String brandId;

    @SerializedName("color_number_id")
    @Column(name = "colorNumberId")
    public String colorNumberId;

    @SerializedName("operator_name")
    @Column(name = "operatorName")
    public String operatorName;    // 比色人

    @Column(name = "order_no")
    public String order_no;    // 订单号 扩充字段


    /**
     * autoGen is false, so the database will not create this key; it has to be assigned before the
     * row is saved.
     */
    @Column(autoGen = false, name = "uuid", isId = true)
    public String uuid;       // 唯一标识码

    @Column(name = "path")
    public String path;    // 模板

    @Column(name = "description")
    public String description;    // 描述

    @Column(name = "memo")
    public String memo; // 备注

    @Column(name = "spray_memo")
    public String spray_memo;  //喷雾量备注

    @Column(name = "sk_address")
    public String sk_address;  //sk机器IP地址

    /**
     * These columns hold doubles, unlike the string-typed standard values in ColorDetail.
     */
    @Column(name = "l")
    public double l;

    @Column(name = "a")
    public double a;

    @Column(name = "b")
    public double b;

    @Column(name = "delta")
    public double delta;


    @Column(name = "add_time")
    public String add_time;

    public double standardL;
    public double standardA;
    public double standardB;
}
