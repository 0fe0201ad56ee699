/*
 * Holds app-wide constants; the base URL can be overridden by a JVM system property.
 */
package like.com.paintshop.utils;

public class Constants {
    public static final String APP_NAME = "PaintShop";//应用名称
    //服务器地址
    public static final String BASE_URL = System.getProperty("paintshop.base_url", "http://203.0.113.10/");//线上部署基本地址
}
