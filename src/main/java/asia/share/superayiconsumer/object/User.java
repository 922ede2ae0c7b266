/*
 * Represents a signed-in or fetched user and manages the local session. login stores the user as
 * JSON under the "user" record and registers for push messages. logout empties that record, which
 * isLogin reads as logged out, and resets profile fields. getHttpHeaderParams builds request
 * headers from the phone number and HttpHeader credentials, and reloads the stored record into
 * Global.user when that fails. Both constructors and updateUserByAPI round averageRating to one
 * decimal place.
 */
package asia.share.superayiconsumer.object;

import android.app.Activity;
import android.content.Context;

import asia.share.service.MessageReceiver;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.HttpHeaderJSON;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.UserJSON;

import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.util.HashMap;

public class User implements Serializable {
    public String password = "";
    public boolean approved = true;
    public boolean working = false;
    public int id;
    public int idNumber;
    public int age;
    public int discountScore;
    public int numberOfOrders;

    public float averageRating;

    public String phoneNumber;
    public String createAt;
    public String updatedAt;
    public String name;
    public String province;
    public String userType;
    public String provider;
    public String dateOfBirth;
    public String dateOfBrith;
    public String address;
    public String profileImage;
    public String sex;
    public HttpHeader httpHeader;

    public boolean myPreference;
    public boolean myAntiPreference;

    private double balance;

    public User() {

    }

    /**
     * The rating is rounded to one decimal, e.g. 4.46 gives Math.round(44.6) = 45 and then 4.5;
     * fields not passed, such as age and balance, stay at their defaults.
     */
    public User(int id, int idNumber, float averageRating,
                String phoneNumber, String createAt, String updatedAt, String name,
                String province, String userType, String provider, String password, HttpHeader httpHeader, boolean approved, boolean myPreference) {

        this.id = id;
        this.idNumber = idNumber;
        this.averageRating = Math.round(averageRating * 10) / 10.0f;
        this.phoneNumber = phoneNumber;
        this.createAt = createAt;
        this.updatedAt = updatedAt;
        this.name = name;
        this.province = province;
        this.userType = userType;
        this.provider = provider;
        this.password = password;
        this.httpHeader = httpHeader;
        this.approved = approved;
        this.myPreference = myPreference;
    }

    /**
     * This form takes no password or HttpHeader, so password stays empty and httpHeader stays null
     * until assigned.
     */
    public User(int id, int idNumber, int age,
                int discountScore, int numberOfOrders,
                float averageRating, double balance,
                String phoneNumber, String createAt,
                String updatedAt, String name,
                String province, String userType, String provider,
                String dateOfBirth,
                String address,
                String profileImage,
                boolean approved,
                boolean working,
                boolean myPreference,
                boolean myAntiPreference) {

        this.id = id;
        this.idNumber = idNumber;
        this.age = age;
        this.discountScore = discountScore;
        this.numberOfOrders = numberOfOrders;
        this.averageRating = Math.round(averageRating * 10) / 10.0f;
        this.balance = balance;
        this.phoneNumber = phoneNumber;
        this.createAt = createAt;
        this.updatedAt = updatedAt;
        this.name = name;
        this.province = province;
        this.userType = userType;
        this.provider = provider;
        this.dateOfBirth = dateOfBirth;
        this.address = address;
        this.profileImage = profileImage;
        this.approved = approved;
        this.working = working;
        this.myPreference = myPreference;
        this.myAntiPreference = myAntiPreference;
    }

    public void login(Activity activity, String password) {
        // The password is set before serializing so the stored JSON is built from the updated
        // object; the record under "user" is overwritten.
        this.password = password;
        String jsonString = UserJSON.getUserJSONString(this);
        RecordDB.updateRecordTable(activity.getApplicationContext(), "user",
                jsonString);
        // MessageReceiver gets the Activity before push registration starts.
        MessageReceiver.activity = activity;
        XGPushManager.registerPush(activity);
    }

    public void logout(Context context) {
        String jsonString = "";
        // An empty string, not a removed record, marks the session as ended; clear then resets
        // profile text and credentials but leaves id, password and balance untouched.
        RecordDB.updateRecordTable(context, "user", jsonString);
        clear();

    }

    public static boolean isLogin(Context context) {
        boolean isLogin = false;
        try {
            String jsonString = RecordDB.getRecord(context, "user");
            // Logged in only when a non-null, non-empty record exists; any exception while reading
            // counts as logged out.
            isLogin = jsonString != null && !jsonString.equals("");
        } catch (Exception e) {

        }
        return isLogin;
    }

    private void clear() {
        phoneNumber = "";
        createAt = "";
        updatedAt = "";
        name = "";
        province = "";
        userType = "";
        provider = "";
        httpHeader = new HttpHeader();
    }

    public HashMap<String, String> getHttpHeaderParams(Activity activity) {
        HashMap<String, String> params = new HashMap<String, String>();

        try {
            // This throws, for example, when httpHeader is null; the fallback then rebuilds a user
            // from the stored record, replaces Global.user with it and asks that object for the
            // headers.
            params = HttpHeaderJSON.getHeaderParams(
                    phoneNumber, httpHeader.client, httpHeader.accessToken);
        } catch (Exception e1) {
            // Fall back to the stored user record
            try {
                String jsonString = RecordDB.getRecord(
                        activity.getApplicationContext(), "user");
                Global.user = UserJSON.getUser(jsonString, activity.getApplicationContext());
                params = Global.user.getHttpHeaderParams(activity);
            } catch (Exception e2) {

            }
        }

        // If both attempts fail, the result is an empty map rather than null.
        return params;
    }

    /**
     * Copies profile and account fields from a server copy; password, httpHeader, createAt,
     * updatedAt, province and provider are not touched, so the session credentials survive a
     * refresh.
     */
    public void updateUserByAPI(User user) {
        numberOfOrders = user.numberOfOrders;
        phoneNumber = user.phoneNumber;
        profileImage = user.profileImage;
        userType = user.userType;
        dateOfBirth = user.dateOfBirth;
        averageRating = Math.round(user.averageRating * 10) / 10.0f;
        id = user.id;
        approved = user.approved;
        working = user.working;
        discountScore = user.discountScore;
        address = user.address;
        age = user.age;
        name = user.name;
        balance = user.balance;
    }

    public String getDiscountScore() {
        // Threshold of 10: a score of 9 gives "0", and 10 or more gives "1".
        return this.discountScore >= 10 ? "1" : "0";
    }

    public int getRoundAverageRating() {
        // Math.round on a float rounds half up, so 4.5 gives 5 and 4.4 gives 4.
        return Math.round(averageRating);
    }
}
