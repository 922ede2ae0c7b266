/*
 * Plain data holder filled through setters. Only amount, created_at and the three derived values
 * have getters; id, status, updated_at, user and payment can be set but not read back here.
 */
package asia.share.superayiconsumer.object;

/**
 * One payment of an order from the balance. The created_* fields below created_at are derived
 * from it by PrepayConsumptionsJSON.
 */
public class PrepayConsumptions {
	private String id;
	/**
	 * Kept as the server's string, not a number, so no parsing or rounding happens in this class.
	 */
	private String amount;
	private String status;
	/**
	 * Setting it does not recompute the three derived fields below; whoever sets it must set them
	 * too, or they stay at their defaults.
	 */
	private String created_at;
	private String updated_at;
	private User user;
	private Payment payment;
	/**
	 * Stays 0 until its setter is called, so an unset record reads as the start of 1970.
	 */
	private long created_currentTimeMillis;
	private String created_yyyyMMddHHmmss;
	private String createdy_yyyyMM;

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public long getCreated_currentTimeMillis() {
		return created_currentTimeMillis;
	}

	public void setCreated_currentTimeMillis(long created_currentTimeMillis) {
		this.created_currentTimeMillis = created_currentTimeMillis;
	}

	public String getCreated_yyyyMMddHHmmss() {
		return created_yyyyMMddHHmmss;
	}

	public void setCreated_yyyyMMddHHmmss(String created_yyyyMMddHHmmss) {
		this.created_yyyyMMddHHmmss = created_yyyyMMddHHmmss;
	}

	public String getCreatedy_yyyyMM() {
		return createdy_yyyyMM;
	}

	public void setCreatedy_yyyyMM(String createdy_yyyyMM) {
		this.createdy_yyyyMM = createdy_yyyyMM;
	}
}
