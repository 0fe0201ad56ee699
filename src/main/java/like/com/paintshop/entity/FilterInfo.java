/*
 * Pairs a display name with an untyped payload that callers must cast themselves.
 */
package like.com.paintshop.entity;

public class FilterInfo {
    public String name;
    public Object data;

    public FilterInfo() {
    }

    public FilterInfo(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
