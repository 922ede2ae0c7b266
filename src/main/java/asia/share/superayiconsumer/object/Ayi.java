/*
 * Serializable bean for one worker profile: identity, contact, rating, status, preference flags,
 * counts, balance and a nested set of feedback scores, each reached through a plain getter and
 * setter. The only derived value is the rounded rating from getServerRoundAverageRating. Feedback
 * scores live in the inner Feedbacks class, and the no-arg constructor creates one so that
 * getFeedbacks returns an object, not null, until setFeedbacks replaces it.
 */
package asia.share.superayiconsumer.object;

import asia.share.superayiconsumer.helper.DataTypeHelper;

/**
 * Serializable, as the inner Feedbacks needs: an inner-class instance is serialized together with
 * the Ayi that encloses it.
 */
public class Ayi implements java.io.Serializable {
    private int id;
    private String phoneNumber;
    private String name;
    /**
     * Kept as a string; only getServerRoundAverageRating turns it into a number.
     */
    private String average_rating;
    private String user_type;
    private String approved;
    private String working;
    private Feedbacks feedbacks;
    private String profile_image;
    private String status_code;
    private String status_description;
    private String rank;
    private boolean my_preference; //喜欢哪些阿姨，收藏夹
    private boolean my_anti_preference; //不喜欢哪些阿姨，收藏夹

    private int discount_score; //优惠分数
    private String date_of_birth; //生日
    private String address; //地址
    private int number_of_orders; //订单数量
    private int age; //年龄
    private int unread_messages_count;

    /**
     * Kept as a string, like the rating, so no rounding happens in this class.
     */
    private String balance; //balance

    private String wx_openid; //微信open_id

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getStatus_description() {
        return status_description;
    }

    public void setStatus_description(String status_description) {
        this.status_description = status_description;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public boolean isMy_anti_preference() {
        return my_anti_preference;
    }

    public void setMy_anti_preference(boolean my_anti_preference) {
        this.my_anti_preference = my_anti_preference;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parses the rating string with DataTypeHelper.String2float and rounds the float to the
     * nearest int with Math.round, where halves round up. For example "4.5" gives 4.5f and then 5,
     * and "4.4" gives 4. What a null or non-numeric rating yields depends on String2float.
     */
    public int getServerRoundAverageRating() {
        return Math.round(DataTypeHelper.String2float(average_rating));
    }

    public String getAverage_rating() {
        return average_rating;
    }

    public void setAverage_rating(String average_rating) {
        this.average_rating = average_rating;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    /**
     * Non-static inner class, so every instance holds a hidden reference to the Ayi that created
     * it; one can only be built from an Ayi instance, as the constructor below does.
     */
    public class Feedbacks implements java.io.Serializable {

        /**
         * Plain int scores with no range check, unlike the top-level Feedbacks class, which caps
         * its scores at 100.
         */
        private int absent;
        private int theft;
        private int efficiency;
        private int attitude;
        private int cleaning_ability;
        private int cooking_ability;

        public int getAbsent() {
            return absent;
        }

        public void setAbsent(int absent) {
            this.absent = absent;
        }

        public int getTheft() {
            return theft;
        }

        public void setTheft(int theft) {
            this.theft = theft;
        }

        public int getEfficiency() {
            return efficiency;
        }

        public void setEfficiency(int efficiency) {
            this.efficiency = efficiency;
        }

        public int getAttitude() {
            return attitude;
        }

        public void setAttitude(int attitude) {
            this.attitude = attitude;
        }

        public int getCleaning_ability() {
            return cleaning_ability;
        }

        public void setCleaning_ability(int cleaning_ability) {
            this.cleaning_ability = cleaning_ability;
        }

        public int getCooking_ability() {
            return cooking_ability;
        }

        public void setCooking_ability(int cooking_ability) {
            this.cooking_ability = cooking_ability;
        }
    }

    /**
     * Creates an empty Feedbacks with all scores 0, so callers can read feedback scores before any
     * are set.
     */
    public Ayi() {
        this.feedbacks = new Feedbacks();
    }

    public Feedbacks getFeedbacks() {
        return feedbacks;
    }

    /**
     * Accepts null, after which getFeedbacks returns null.
     */
    public void setFeedbacks(Feedbacks feedbacks) {
        this.feedbacks = feedbacks;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public int getDiscount_score() {
        return discount_score;
    }

    public void setDiscount_score(int discount_score) {
        this.discount_score = discount_score;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNumber_of_orders() {
        return number_of_orders;
    }

    public void setNumber_of_orders(int number_of_orders) {
        this.number_of_orders = number_of_orders;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUnread_messages_count() {
        return unread_messages_count;
    }

    public void setUnread_messages_count(int unread_messages_count) {
        this.unread_messages_count = unread_messages_count;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isMy_preference() {
        return my_preference;
    }

    public void setMy_preference(boolean my_preference) {
        this.my_preference = my_preference;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }
}
