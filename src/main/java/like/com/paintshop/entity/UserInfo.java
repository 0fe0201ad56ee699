/*
 * Signed-in user returned by login and registration; BaseData stores the whole object as JSON in
 * shared preferences.
 */
package like.com.paintshop.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    public String uid;
    public String mp;
    public String pwd;
    @SerializedName("add_time")
    public String addTime;
    @SerializedName("mobile_type")
    public String mobileType;
    public String memo;

}
