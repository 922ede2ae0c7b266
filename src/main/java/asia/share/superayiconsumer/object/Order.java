/*
 * Serializable order model for one service booking. It holds the order's status, address,
 * coordinates, times, several price forms with flags that choose between them, the customer and
 * server users, an optional Payment, and recurrence data. Three constructors fill different
 * amounts of it, and any field they leave unset keeps its declared default. The getters turn this
 * data into display text: server and customer getters fall back to fixed defaults when that user
 * is null, price getters pick the discounted or plain price by flag, and the date, time and
 * duration texts all parse startTime, and for duration endTime, through CalendarHelper, returning
 * "" on a parse failure.
 */
package asia.share.superayiconsumer.object;

import asia.share.superayiconsumer.helper.CalendarHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class Order implements Serializable {
    /**
     * Instance constants, not static, used only as the starting values of price_tier and
     * ayi_province below.
     */
    public final String PRICE_TIER_DEFAULT = "4", AYI_PROVINCE_DEFAULT = "超级阿姨";
    public int serverId, id, customerId, numberOfNotifiedServers, unreadMessagesCount;
    public String status, serviceAddress, city, updatedAt, startTime, endTime, orderConfirmationTime, createdAt;
    /**
     * Four price forms are kept: a plain and a discounted price, and an Alipay plain and
     * discounted price; getPrice and getAliPayPrice choose between them.
     */
    public double serverLat, serverLng, orderLat, orderLng, price, serverPayable, serverReceivable, alipayPrice, alipayPriceWithDiscountScore, priceWithDiscountScore;
    public boolean noFeedbacks, isBidded, isPriceWithDiscountScore, isAlipayPriceWithDiscountScore;
    public User customer, server;
    public String price_tier = PRICE_TIER_DEFAULT;
    public String ayi_province = AYI_PROVINCE_DEFAULT;
    /**
     * These defaults hold for every constructor, but the full constructor overwrites type with
     * whatever it is given, null included.
     */
    public String duration = "3";
    public String type = "NormalOrder";
    public Payment payment;
    public String contract_type;
    public boolean isRecurrence;
    public JSONArray recurrence_params; //周期性订单推荐参数
    public ArrayList<Integer> recurrenceArray; //转相应文案进行显示
    public int preference_time_frame; //存储preference_time_frame或者recurrence的值
    public boolean fromPaidSource; //来自于付费渠道
    public String source; //订单来源
    public int extend_hours;

    //获取服务器返回回的order info
    public Order(int serverId,
                 int orderId,
                 int customerId,
                 int numberOfNotifiedServers,
                 int unreadMessageCount,
                 String status,
                 String serviceAddress,
                 String city,
                 String updatedAt,
                 String endTime,
                 String orderConfirmationTime,
                 String createdAt,
                 String startTime,
                 double price,
                 double alipay_price,
                 double priceWithDiscountScore,
                 double alipay_price_with_discount_score,
                 double serverLat,
                 double serverLng,
                 double orderLat,
                 double orderLng,
                 double serverPayable,
                 double serverReceivable,
                 boolean noFeedbacks,
                 boolean isBidded,
                 boolean isPriceWithDiscountScore,
                 boolean isAlipayPriceWithDiscountScore,
                 User customer,
                 User server,
                 Payment payment,
                 boolean isRecurrence,
                 ArrayList<Integer> recurrence,
                 int preference_time_frame,
                 boolean fromPaidSource,
                 String source,
                 String type) {
        // Full constructor that copies each argument into its field. The parameter order differs
        // from the assignment order, with endTime coming before startTime, so arguments must be
        // matched by position with care. The recurrence list is stored as the same reference the
        // caller passed. It does not set recurrence_params, contract_type or extend_hours.
        this.serverId = serverId;
        this.id = orderId;
        this.customerId = customerId;
        this.numberOfNotifiedServers = numberOfNotifiedServers;
        this.unreadMessagesCount = unreadMessageCount;
        this.status = status;
        this.serviceAddress = serviceAddress;
        this.city = city;
        this.updatedAt = updatedAt;
        this.endTime = endTime;
        this.orderConfirmationTime = orderConfirmationTime;
        this.createdAt = createdAt;
        this.startTime = startTime;
        this.serverLat = serverLat;
        this.serverLng = serverLng;
        this.orderLat = orderLat;
        this.orderLng = orderLng;
        this.customer = customer;
        this.server = server;
        this.price = price;
        this.alipayPrice = alipay_price;
        this.priceWithDiscountScore = priceWithDiscountScore;
        this.alipayPriceWithDiscountScore = alipay_price_with_discount_score;
        this.serverPayable = serverPayable;
        this.serverReceivable = serverReceivable;
        this.noFeedbacks = noFeedbacks;
        this.isBidded = isBidded;
        this.isPriceWithDiscountScore = isPriceWithDiscountScore;
        this.isAlipayPriceWithDiscountScore = isAlipayPriceWithDiscountScore;
        this.payment = payment;
        this.isRecurrence = isRecurrence;
        this.recurrenceArray = recurrence;
        this.preference_time_frame = preference_time_frame;
        this.fromPaidSource = fromPaidSource;
        this.source = source;
        this.type = type;
    }

    /**
     * Builds a location-only order; times stay null and price tier, duration and type keep their
     * defaults.
     */
    public Order(String city,
                 String serviceAddress,
                 double orderLat,
                 double orderLng) {
        this.city = city;
        this.serviceAddress = serviceAddress;
        this.orderLat = orderLat;
        this.orderLng = orderLng;
    }

    /**
     * Adds start and end times and the paid-source flag to the location-only form.
     */
    public Order(String startTime,
                 String endTime,
                 String city,
                 String serviceAddress,
                 double orderLat,
                 double orderLng,
                 boolean fromPaidSource){
        this.startTime = startTime;
        this.endTime = endTime;
        this.city = city;
        this.serviceAddress = serviceAddress;
        this.orderLat = orderLat;
        this.orderLng = orderLng;
        this.fromPaidSource = fromPaidSource;
    }

    /**
     * Resets the location of an existing order without touching its times, prices or status.
     */
    public void orderInitData(String city,
                              String address,
                              double orderLat,
                              double orderLng){
        this.city = city;
        this.serviceAddress = address;
        this.orderLat = orderLat;
        this.orderLng = orderLng;
    }

    public void setTime(String start,
                        String end){
        this.startTime = start;
        this.endTime = end;
    }

    /**
     * Returns "" when there is no server or its name is null; the server getters below follow the
     * same fallback pattern.
     */
    public String getServerName(){
        if (this.server != null && this.server.name != null)
            return this.server.name;
        else
            return "";
    }

    public String getServerPhoneNumber(){
        if (this.server != null && this.server.phoneNumber != null)
            return this.server.phoneNumber;
        else
            return "";
    }

    /**
     * Appends the age unit, so age 40 gives "40岁"; with no server it gives "0岁".
     */
    public String getServerAge(){
        if (this.server != null)
            return this.server.age+"岁";
        else
            return "0岁";
    }

    public String getServerAverageRating(){
        if (this.server != null)
            return this.server.averageRating+"";
        else
            return "0.0";
    }

    /**
     * Delegates rounding to User.getRoundAverageRating; 0 when there is no server.
     */
    public int getServerRoundAverageRating(){
        if (this.server != null)
            return this.server.getRoundAverageRating();
        else
            return 0;
    }

    public int getServerNumberOfOrders(){
        if (this.server != null)
            return this.server.numberOfOrders;
        else
            return 0;
    }

    public String getServerProfileImage(){
        if (this.server != null)
            return this.server.profileImage;
        else
            return "";
    }

    public String getServerAddress(){
        if (this.server != null && this.server.address != null)
            return this.server.address;
        else
            return "";
    }

    public boolean getServerApproved(){
        if (this.server != null)
            return this.server.approved;
        else
            return false;
    }

    /**
     * Maps status codes to display labels: both "request_canceled" and "timeout" show 已取消, both
     * "confirmed" and "payment_pending" show 已确认, and any other status gives "". The status must
     * be non-null, because equals is called on it directly.
     */
    public String getOrderStatus(){
        String text = "";

        if (this.status.equals("request_canceled"))
            text = "已取消";
        else if (this.status.equals("requested"))
            text = "待抢单";
        else if (this.status.equals("completed"))
            text = "已完成";
        else if (this.status.equals("confirmed") ||
                this.status.equals("payment_pending"))
            text = "已确认";
        else if (this.status.equals("timeout"))
            text = "已取消";

        return text;
    }

    /**
     * A Payment with a total of exactly 0.0 counts as absent, so payment total 0.0 with price
     * 150.0 gives 150.0.
     */
    public double getPaymentPrice(){
        return (this.payment != null && this.payment.total != 0.0)?this.payment.total:this.price;
    }

    public String getCustomerAverageRating(){
        if (this.customer != null)
            return this.customer.averageRating+"";
        else
            return "0.0";
    }

    public int getCustomerRoundAverageRating(){
        if (this.customer != null)
            return this.customer.getRoundAverageRating();
        else
            return 0;
    }

    public int getCustomerNumberOfOrders(){
        if (this.customer != null)
            return this.customer.numberOfOrders;
        else
            return 0;
    }

    /**
     * If isPriceWithDiscountScore is true the discounted price is returned, otherwise the plain
     * price.
     */
    public double getPrice(){
        return isPriceWithDiscountScore ? priceWithDiscountScore:price;
    }

    /**
     * Chooses between the two Alipay prices by the same isPriceWithDiscountScore flag that
     * getPrice uses.
     */
    public double getAliPayPrice(){
        return isPriceWithDiscountScore ? alipayPriceWithDiscountScore:alipayPrice;
    }

    /**
     * Labels the start date relative to today by stepping a copy of today forward one day at a
     * time until its year, month and day match the order's date.
     */
    public String getDateRelativeText(){
        String date = "";

        try{
            Calendar calOrder = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(this.startTime);
            Calendar cal = Calendar.getInstance();
            // Number of days stepped from today; it selects the label below.
            int index = 0;
            // Stops at a match or after 31 steps, so a start date in the past or more than 30 days
            // ahead ends with index 31.
            while(true){
                if (cal.get(Calendar.YEAR) == calOrder.get(Calendar.YEAR)
                        && cal.get(Calendar.MONTH) == calOrder.get(Calendar.MONTH)
                        && cal.get(Calendar.DAY_OF_MONTH) == calOrder.get(Calendar.DAY_OF_MONTH))
                    break;
                cal.add(Calendar.DAY_OF_MONTH, 1);
                index++;
                if (index > 30) break;
            }

            // Only 0, 1 and 2 have labels, so for an order three days out index is 3 and the
            // result is "".
            switch(index){
                case 0:
                    date = "今天";
                    break;
                case 1:
                    date = "明天";
                    break;
                case 2:
                    date = "后天";
                    break;
                default:
                    date = "";
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Formats the start date as month and day, for example 5 March gives "3月5日"; it returns "" if
     * startTime cannot be parsed.
     */
    public String getDateText(){
        String date = "";

        try{
            Calendar calOrder = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(this.startTime);

            // Calendar.MONTH counts from 0, hence the +1.
            date = (calOrder.get(Calendar.MONTH)+1)+"月"+calOrder.get(Calendar.DAY_OF_MONTH)+"日";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Turns the start time into a twelve-hour label for morning or afternoon and drops the
     * minutes, so 14:30 gives "下午2点".
     */
    public String getTimeText(){
        String time = "";

        try{
            Calendar calOrder = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(this.startTime);

            // HOUR_OF_DAY from 12 upward counts as afternoon; HOUR then gives 0 to 11 within that
            // half of the day.
            if (calOrder.get(Calendar.HOUR_OF_DAY)>=12){
                int hour = calOrder.get(Calendar.HOUR);
                // At 12:xx HOUR is 0, so it is shown as 12, giving "下午12点".
                if (hour == 0) hour = 12;
                time = "下午"+hour+"点";
            }
            else{
                // Before noon HOUR is used unchanged, so 00:xx gives "上午0点" and 9:15 gives "上午9点".
                time = "上午"+calOrder.get(Calendar.HOUR)+"点";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Computes hours from the hour fields alone, ignoring minutes and dates, so 9:30 to 12:00
     * gives "3小时".
     */
    public String getDurationText(){
        String text = "";

        try{
            Calendar calOrder = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(this.startTime);
            Calendar calEnd = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(this.endTime);

            // An end on a later day at an earlier clock hour gives a negative value, such as 22:00
            // to 01:00 giving -21.
            int diff = calEnd.get(Calendar.HOUR_OF_DAY)-calOrder.get(Calendar.HOUR_OF_DAY);

            // Negative differences are clamped to 0, giving "0小时".
            text = (diff<0?0:diff)+"小时";

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * No constructor sets extend_hours, so it stays 0 until setExtend_hours is called.
     */
    public int getExtend_hours() {
        return extend_hours;
    }

    public void setExtend_hours(int extend_hours) {
        this.extend_hours = extend_hours;
    }
}
