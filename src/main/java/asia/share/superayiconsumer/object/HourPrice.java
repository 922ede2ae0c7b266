/*
 * Pairs an hourly price with an Alipay discount, both as doubles.
 */
package asia.share.superayiconsumer.object;

public class HourPrice{
    public double price, alipay_discount;

    public HourPrice(double price, double alipayDiscount){
        this.price = price;
        this.alipay_discount = alipayDiscount;
    }
}
