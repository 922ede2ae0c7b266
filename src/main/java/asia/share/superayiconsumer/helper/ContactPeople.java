package asia.share.superayiconsumer.helper;

import android.app.Activity;

import java.util.ArrayList;

/**
 * One contact's id, name, number and sort key. The tel, email and address lists start empty unless
 * the long constructor supplies them or a ...ByContactID method fills them.
 */
public class ContactPeople {

	private String contact_id = null;
	private String name = null;
	private String number = null;
	private String sortKey = null;
	private ArrayList<String> telArrary = new ArrayList<String>();
	private ArrayList<String> emailArrary = new ArrayList<String>();
	private ArrayList<Address> addressArrary = new ArrayList<Address>();

	public ContactPeople(String contact_id, String name, String number,
			String sortKey) {
		setContact_id(contact_id);
		setName(name);
		setNumber(number);
		setSortKey(sortKey);
	}
	
	public ContactPeople(String contact_id,
			String name, String number, String sortKey,
			ArrayList<String> telArrary, ArrayList<String> emailArrary,
			ArrayList<Address> addressArrary) {
		setContact_id(contact_id);
		setName(name);
		setNumber(number);
		setSortKey(sortKey);
		setTelArrary(telArrary);
		setEmailArrary(emailArrary);
		setAddressArrary(addressArrary);
	}

	/**
	 * Replaces the stored list with a fresh lookup by contact_id, so a later getTelArrary returns
	 * this same list. The email and address variants below work the same way.
	 */
	public ArrayList<String> getTelArraryByContactID(Activity activity){
		telArrary = ContactListHelper.getTelByContactID(contact_id, activity);
		return telArrary;
	}
	
	public ArrayList<String> getEmailArraryByContactID(Activity activity){
		emailArrary = ContactListHelper.getEmailByContactID(contact_id, activity);
		return emailArrary;
	}
	
	public ArrayList<Address> getAddressArraryByContactID(Activity activity){
		addressArrary = ContactListHelper.getAddressByContactID(contact_id, activity);
		return addressArrary;
	}
	
	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public ArrayList<String> getTelArrary() {
		return telArrary;
	}

	/**
	 * Keeps the given list itself rather than a copy; null leaves the field null.
	 */
	public void setTelArrary(ArrayList<String> telArrary) {
		this.telArrary = telArrary;
	}

	public ArrayList<String> getEmailArrary() {
		return emailArrary;
	}

	public void setEmailArrary(ArrayList<String> emailArrary) {
		this.emailArrary = emailArrary;
	}

	public ArrayList<Address> getAddressArrary() {
		return addressArrary;
	}

	public void setAddressArrary(ArrayList<Address> addressArrary) {
		this.addressArrary = addressArrary;
	}

}
