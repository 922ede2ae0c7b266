/*
 * Serializable payment record for one order, storing an id, the order id, a total, commission,
 * payment method, status and trade id as passed to the constructor.
 */
package asia.share.superayiconsumer.object;

import java.io.Serializable;

public class Payment implements Serializable{
    // 将服务器返回的payment存起来
    public int id, orderId;
    /**
     * Order.getPaymentPrice treats a total of 0.0 as no payment and falls back to the order's own
     * price.
     */
    public double total;
    /**
     * Commission is kept as a string rather than a number, so no arithmetic is done on it here.
     */
    public String commission, paymentMethod, status, tradeId;

    public Payment(int id,
                   int orderId,
                   double total,
                   String commission,
                   String paymentMethod,
                   String status,
                   String tradeId){
        this.id = id;
        this.orderId = orderId;
        this.total = total;
        this.commission = commission;
        this.paymentMethod = paymentMethod;
        this.status = status;
        this.tradeId = tradeId;
    }
}
