/*
 * Gson model for a user-list reply: a status string plus the "users" array as User objects. The
 * list stays null when "users" is absent.
 */
package pyra.naijayan.models.userlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListUserResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public String getStatus() {
        return status;
    }

    public List<User> getUsers() {
        return users;
    }


}
