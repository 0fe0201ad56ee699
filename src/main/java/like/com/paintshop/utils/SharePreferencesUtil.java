/*
 * Keeps string values in one private SharedPreferences file named by CHANGYOUBAO. saveStr writes,
 * getStr reads, and cleanSh wipes every key in that file. All three open the same file, so
 * anything saved here is erased by cleanSh.
 */
package like.com.paintshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp 存一些基本信息
 */
public class SharePreferencesUtil {

    public static final String CHANGYOUBAO = "kUAIYU";//save name

    public static void saveStr(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(CHANGYOUBAO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning; its boolean result is ignored.
        editor.commit();
    }

    public static String getStr(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(CHANGYOUBAO, Context.MODE_PRIVATE);
        // A missing key yields "", so callers cannot tell an unset key from a saved empty string.
        return preferences.getString(key, "");
    }

    //    退出清理
    public static void cleanSh(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CHANGYOUBAO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
