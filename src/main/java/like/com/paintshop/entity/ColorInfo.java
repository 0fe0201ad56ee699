/*
 * Gson target holding one color name read from the color_name key.
 */
package like.com.paintshop.entity;

import com.google.gson.annotations.SerializedName;

public class ColorInfo {
    @SerializedName("color_name")
    public String colorName;
}
