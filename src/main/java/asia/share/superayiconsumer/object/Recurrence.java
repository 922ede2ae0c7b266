/*
 * Holds one recurring service contract record as a serializable bag of public fields, most of them
 * Strings, plus an int id and a linked User customer. Every field can be read or written either
 * directly or through its getter and setter, which only pass the value through, so both routes see
 * the same state. No field is validated or converted here, so prices, coordinates and timestamps
 * stay as text until a caller converts them.
 */
package asia.share.superayiconsumer.object;

import java.io.Serializable;

public class Recurrence implements Serializable{
	public String accommodation;
	public String city;
	public String competitor_price;
	public String contract_confirmation_time;
	/**
	 * Coordinates are kept as text; converting them with Double.parseDouble throws
	 * NumberFormatException on null or non-numeric content, so callers must handle that.
	 */
	public String contract_lat;
	public String contract_lng;
	/**
	 * All price fields are Strings too, so any arithmetic or comparison between contract,
	 * undiscounted, full and competitor prices needs parsing first.
	 */
	public String contract_price;
	public String contract_type;
	public String contract_undiscounted_price;
	/**
	 * Timestamps are stored exactly as received; no format is enforced here.
	 */
	public String created_at;
	public String customer_service;
	public String district;
	public String duration;
	public String encrypted_id;
	public String full_price;
	/**
	 * The only primitive field: it reads 0 when never set, whereas every String field and customer
	 * read null.
	 */
	public int id;
	public String payment;
	public String price_tier;
	/**
	 * Despite the name this is a single String; any list structure inside it must be parsed by the
	 * caller.
	 */
	public String recurrence_array;
	public String server;
	public String service_address;
	public String source;
	public String status;
	public String updated_at;
	public String user_agreement;
	public String discount_deadline;
	/**
	 * Because User implements Serializable, serializing a Recurrence also writes the referenced
	 * User and everything it holds.
	 */
	public User customer;
	public String lead;
	public String ayi_province;
	/**
	 * The accessors below are straight field reads and writes with no checks, so null or empty
	 * values are stored as given.
	 */
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEncrypted_id() {
		return encrypted_id;
	}
	public void setEncrypted_id(String encrypted_id) {
		this.encrypted_id = encrypted_id;
	}
	public String getContract_type() {
		return contract_type;
	}
	public void setContract_type(String contract_type) {
		this.contract_type = contract_type;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getContract_lat() {
		return contract_lat;
	}
	public void setContract_lat(String contract_lat) {
		this.contract_lat = contract_lat;
	}
	public String getContract_lng() {
		return contract_lng;
	}
	public void setContract_lng(String contract_lng) {
		this.contract_lng = contract_lng;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getService_address() {
		return service_address;
	}
	public void setService_address(String service_address) {
		this.service_address = service_address;
	}
	public String getContract_confirmation_time() {
		return contract_confirmation_time;
	}
	public void setContract_confirmation_time(String contract_confirmation_time) {
		this.contract_confirmation_time = contract_confirmation_time;
	}
	public String getAyi_province() {
		return ayi_province;
	}
	public void setAyi_province(String ayi_province) {
		this.ayi_province = ayi_province;
	}
	public String getStatus() {
		return status;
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
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public String getFull_price() {
		return full_price;
	}
	public void setFull_price(String full_price) {
		this.full_price = full_price;
	}
	public String getContract_price() {
		return contract_price;
	}
	public void setContract_price(String contract_price) {
		this.contract_price = contract_price;
	}
	public String getContract_undiscounted_price() {
		return contract_undiscounted_price;
	}
	public void setContract_undiscounted_price(
			String contract_undiscounted_price) {
		this.contract_undiscounted_price = contract_undiscounted_price;
	}
	public String getCompetitor_price() {
		return competitor_price;
	}
	public void setCompetitor_price(String competitor_price) {
		this.competitor_price = competitor_price;
	}
	public String getPrice_tier() {
		return price_tier;
	}
	public void setPrice_tier(String price_tier) {
		this.price_tier = price_tier;
	}
	public String getRecurrence_array() {
		return recurrence_array;
	}
	public void setRecurrence_array(String recurrence_array) {
		this.recurrence_array = recurrence_array;
	}
	public String getLead() {
		return lead;
	}
	public void setLead(String lead) {
		this.lead = lead;
	}
	public String getAccommodation() {
		return accommodation;
	}
	public void setAccommodation(String accommodation) {
		this.accommodation = accommodation;
	}
	public String getCustomer_service() {
		return customer_service;
	}
	public void setCustomer_service(String customer_service) {
		this.customer_service = customer_service;
	}
	public String getUser_agreement() {
		return user_agreement;
	}
	public void setUser_agreement(String user_agreement) {
		this.user_agreement = user_agreement;
	}
	public String getDiscount_deadline() {
		return discount_deadline;
	}
	public void setDiscount_deadline(String discount_deadline) {
		this.discount_deadline = discount_deadline;
	}
	public User getCustomer() {
		return customer;
	}
	public void setCustomer(User customer) {
		this.customer = customer;
	}
	/**
	 * Fixed at 1L; changing it makes previously serialized Recurrence data fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
}
