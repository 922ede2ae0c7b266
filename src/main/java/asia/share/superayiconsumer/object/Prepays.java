/*
 * Plain data holder for one top-up record, filled through setters. Only amount, created_at and the
 * three derived values have getters; id, discounted_amount, payment_method, status and updated_at
 * can be set but not read back here.
 */
package asia.share.superayiconsumer.object;

/**
 * One top-up of the balance. The created_* fields below created_at are derived from it by
 * PrepaysJSON.
 */
public class Prepays {
	private String id;
	/**
	 * Both amounts stay strings as sent, so this class does no parsing or rounding of money
	 * values.
	 */
	private String amount;
	private String discounted_amount;
	private String payment_method;
	private String status;
	/**
	 * Setting it does not update the derived fields below; they must be set separately, or they
	 * keep their defaults.
	 */
	private String created_at;
	private String updated_at;
	/**
	 * Stays 0 until its setter is called; the two derived strings stay null until theirs are.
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

	public void setDiscounted_amount(String discounted_amount) {
		this.discounted_amount = discounted_amount;
	}

	public void setPayment_method(String payment_method) {
		this.payment_method = payment_method;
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
