/*
 * One master batch line of a formula, parsed by Gson, with its two amounts also offered as
 * formatted text.
 */
package like.com.paintshop.entity;

import com.google.gson.annotations.SerializedName;

import like.com.paintshop.utils.FormatUtil;

public class MasterBatch {
    @SerializedName("color_masterbatch_name")
    public String colorMasterbatchName;
    @SerializedName("color_masterbatch_type")
    public String colorMasterbatchType;
    public double amount; // 喷涂量
    public double allAmount; // 底漆量

    /**
     * Returns the amount as text from FormatUtil.formatDelta; Gson reads the fields directly, so
     * these getters do not affect parsing.
     */
    public String getAmount() {
        return FormatUtil.formatDelta(amount);
    }

    public String getAllAmount() {
        return FormatUtil.formatDelta(allAmount);
    }
}
