/*
 * Generic response envelope: a code compared against CODE_SUCCESS, a message, a typed payload and
 * a size.
 */
package like.com.paintshop.entity;

public class CommonResp<T> { // 常用返回结果集

    public int code;
    public static final int CODE_SUCCESS = 1;
    public String msg;
    public T data;
    public int size;

}
