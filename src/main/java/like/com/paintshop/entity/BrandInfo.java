/*
 * Brand entry from the brand list response; Gson maps the brand_name and add_time keys onto its
 * camel-case fields.
 */
package like.com.paintshop.entity;

import com.google.gson.annotations.SerializedName;

import like.com.paintshop.widget.sortlist.BaseSort;

public class BrandInfo extends BaseSort {
    public String id;
    @SerializedName("brand_name")
    public String brandName;
    @SerializedName("add_time")
    public String addTime;
}
