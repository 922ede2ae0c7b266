/*
 * Serializable record of one bid, linking a status and timestamps to the Order it targets and the
 * bidding User. Its getters flatten fields of the user and order for display and return fixed
 * defaults when either is null, so callers need not check for null themselves.
 */
package asia.share.superayiconsumer.object;

import java.io.Serializable;

public class Bidder implements Serializable {
    public int id;
    public String status, createdAt, updatedAt;
    public Order order;
    public User user;

    public Bidder(int id,
                  String status,
                  String createdAt,
                  String updatedAt,
                  Order order,
                  User user){
        this. id = id;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.order = order;
        this.user = user;
    }

    /**
     * Returns "" when there is no user or no name.
     */
    public String getBidderName(){
        if (this.user != null && this.user.name != null)
            return this.user.name;
        else
            return "";
    }

    public String getBidderAddress(){
        if (this.user != null && this.user.address != null)
            return this.user.address;
        else
            return "";
    }

    /**
     * Appends the age unit to the number, so age 35 gives "35岁"; with no user it gives "0岁".
     */
    public String getBidderAge(){
        if (this.user != null)
            return this.user.age+"岁";
        else
            return "0岁";
    }

    /**
     * String concatenation gives Java's default double text, such as "4.5"; with no user it gives
     * "0.0".
     */
    public String getBidderAverageRating(){
        if (this.user != null)
            return this.user.averageRating+"";
        else
            return "0.0";
    }

    /**
     * Delegates rounding to User.getRoundAverageRating; 0 when there is no user.
     */
    public int getBidderIntRating(){
        if (this.user != null)
            return this.user.getRoundAverageRating();
        else
            return 0;
    }

    public boolean getBidderApprove(){
        if (this.user != null)
            return this.user.approved;
        else
            return false;
    }

    public int getBidderOrderNum(){
        if (this.user != null)
            return this.user.numberOfOrders;
        else
            return 0;
    }

    /**
     * With no user this returns ""; otherwise it returns the user's profileImage field as stored.
     */
    public String getBidderProfileImage(){
        if (this.user != null)
            return this.user.profileImage;
        else
            return "";
    }

    /**
     * Uses Order.getPaymentPrice, so a nonzero payment total wins over the order price, for
     * example total 120.0 and price 100.0 gives 120.0.
     */
    public double getOrderPrice(){
        if (this.order != null)
            return this.order.getPaymentPrice();
        else
            return 0.0;
    }

    /**
     * Reads priceWithDiscountScore directly and does not consult the order's
     * isPriceWithDiscountScore flag, unlike Order.getPrice.
     */
    public double getOrderPriceWithDiscount() {
        if (this.order != null)
            return this.order.priceWithDiscountScore;
        else
            return 0.0;
    }
}
