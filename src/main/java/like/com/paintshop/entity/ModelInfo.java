/*
 * Car model entry from the model list response, mapping the model_id and model_name keys.
 */
package like.com.paintshop.entity;

import com.google.gson.annotations.SerializedName;

public class ModelInfo {
    @SerializedName("model_id")
    public String modelId;
    @SerializedName("model_name")
    public String modelName;
}
