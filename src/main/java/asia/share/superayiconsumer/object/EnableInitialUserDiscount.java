/*
 * Wraps a single integer setting, metaValue, given at construction.
 */
package asia.share.superayiconsumer.object;

//初始优惠
public class EnableInitialUserDiscount {
    public int metaValue;

    public EnableInitialUserDiscount(int metaValue) {
        this.metaValue = metaValue;
    }
}
