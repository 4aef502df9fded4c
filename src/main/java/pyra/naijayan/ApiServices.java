/*
 * Declares the Retrofit endpoints the app uses to reach its backend, plus one media feed call.
 * Every backend method posts to the same relative path, so the "tag" field is what tells the
 * server which operation is meant. The remaining fields carry that operation's arguments as
 * strings, numbers included. Each method only builds a Call: nothing is sent until the caller runs
 * execute() or enqueue(), and the reply is parsed into the declared model by whichever converter
 * the Retrofit instance was built with.
 */
package pyra.naijayan;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pyra.naijayan.models.SignupResponse;
import pyra.naijayan.models.instapojo.InstagramResponse;
import pyra.naijayan.models.userlist.ListUserResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiServices {

    /**
     * Login replies with the user-list model rather than a signup result, and the tests count the
     * users in its body to tell a right password from a wrong one.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ListUserResponse> userLogin(@Field("tag") String tag, @Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> verifyUser(@Field("tag") String tag, @Field("mobile") String mobile, @Field("status") String status, @Field("id") String id, @Field("verification") String verification);

    @FormUrlEncoded
    @POST("index.php")
    Call<ListUserResponse> listUsers(@Field("tag") String tag, @Field("search") String search);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> signup(@Field("tag") String tag, @Field("name") String name, @Field("mobile") String mobile, @Field("password") String password, @Field("fcm_token") String fcmToken, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("country") String country, @Field("country_code") String countryCode);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> updateProfile(@Field("tag") String tag, @Field("age") String age, @Field("mobile") String mobile, @Field("gender") String gender, @Field("description") String description, @Field("lookingFor") String lookingFor);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> updateUser(@Field("tag") String tag, @Field("age") String age, @Field("mobile") String mobile, @Field("gender") String gender, @Field("name") String name, @Field("description") String description, @Field("lookingFor") String lookingFor, @Field("country") String country);

    /**
     * This call is multipart rather than form-encoded so that a file can travel with the text
     * fields. The tag and mobile values must be wrapped as RequestBody parts, and the image part
     * carries its own form name and file name.
     */
    @Multipart
    @POST("index.php")
    Call<SignupResponse> uploadImage(@Part("tag") RequestBody tag, @Part("mobile") RequestBody mobile, @Part MultipartBody.Part image);

    /**
     * updatePoints, usePoints and addPoints send identical fields and differ only in the tag the
     * caller passes; the tests set a starting balance through updatePoints.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> updatePoints(@Field("tag") String tag, @Field("mobile") String mobile, @Field("points") String points, @Field("type") String type);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> usePoints(@Field("tag") String tag, @Field("mobile") String mobile, @Field("points") String points, @Field("type") String type);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> addPoints(@Field("tag") String tag, @Field("mobile") String mobile, @Field("points") String points, @Field("type") String type);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> updateInstaId(@Field("tag") String tag, @Field("mobile") String mobile, @Field("instaId") String instaId);

    @FormUrlEncoded
    @POST("index.php")
    Call<SignupResponse> updatePassword(@Field("tag") String tag, @Field("mobile") String mobile, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * This is the only GET and the only call without a tag. The token travels in the query string,
     * and the path is resolved against the Retrofit instance's base URL like every other method
     * here.
     */
    @GET("v1/users/self/media/recent/")
    Call<InstagramResponse> getInstagramMedia(@Query("access_token") String accessToken);
}
