/*
 * Gson model for one user profile. Every field, including age and points, is kept as a String
 * exactly as the JSON gives it. Only getters are exposed, so the fields are filled by Gson and not
 * by code, and any key missing from the JSON leaves its field null.
 */
package pyra.naijayan.models.userlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("lookingFor")
    @Expose
    private String lookingFor;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("instaId")
    @Expose
    private String instaId;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The JSON key country_code maps to the Java name countryCode; every other field uses its JSON
     * key name directly.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * Points arrive as a String, so any arithmetic on them needs parsing first.
     */
    @SerializedName("points")
    @Expose
    private String points;

    public String getPoints() {
        return points;
    }

    public String getId() {
        return id;
    }

    public String getInstaId() {
        return instaId;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }


    public String getStatus() {
        return status;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
