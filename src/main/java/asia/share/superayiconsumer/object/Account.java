/*
 * Serializable holder for one user's bank account details, tied to the user by userId. Fields are
 * public and are filled either all at once by the full constructor or, apart from the bank name,
 * by setDetailInfo.
 */
package asia.share.superayiconsumer.object;

import java.io.Serializable;

public class Account implements Serializable {
    public String bankName;
    public String branchName;
    public String accountNumber;
    public String billingName;
    public int userId;

    public Account(){ }

    public Account(String bankName, String branchName, String accountNumber, String billingName, int userId){
        this.bankName = bankName;
        this.branchName = branchName;
        this.accountNumber = accountNumber;
        this.billingName = billingName;
        this.userId = userId;
    }

    /**
     * Overwrites every field except bankName, so a caller that changes banks must also assign
     * bankName directly.
     */
    public void setDetailInfo(String branchName, String accountNumber, String billingName, int userId){
        this.branchName = branchName;
        this.accountNumber = accountNumber;
        this.billingName = billingName;
        this.userId = userId;
    }
}
