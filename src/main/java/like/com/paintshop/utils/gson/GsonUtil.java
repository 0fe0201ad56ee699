package like.com.paintshop.utils.gson;

import com.google.gson.Gson;

/**
 * The app's one Gson instance.
 */
public class GsonUtil {
    public static Gson gson = new Gson();
}
