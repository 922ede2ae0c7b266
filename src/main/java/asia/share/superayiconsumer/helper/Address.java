/*
 * Holds one contact address. The constructor copies its seven arguments into public fields in the
 * same order, without checks, so any field may be null.
 */
package asia.share.superayiconsumer.helper;

/**
 * One postal address of a phone contact.
 */
public class Address {

	public String poBox;
	public String street;
	public String city;
	public String state;
	public String postalCode;
	public String country;
	public String type;

	public Address(String poBox, String street, String city, String state,
			String postalCode, String country, String type) {
		this.poBox = poBox;
		this.street = street;
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
		this.country = country;
		this.type = type;
	}
}
