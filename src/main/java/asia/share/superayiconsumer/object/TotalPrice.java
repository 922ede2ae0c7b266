/*
 * Groups three totals as public doubles, set once by the constructor; nothing here computes or
 * checks them.
 */
package asia.share.superayiconsumer.object;

public class TotalPrice {

    public double total_alipay_price;
    public double total_cash_price;
    public double total_alipay_price_with_discount_score;

    public TotalPrice(double total_alipay_price, double total_cash_price, double total_alipay_price_with_discount_score) {
        this.total_alipay_price = total_alipay_price;
        this.total_cash_price = total_cash_price;
        this.total_alipay_price_with_discount_score =  total_alipay_price_with_discount_score;
    }
}
