/*
 * Reads the device's contacts through the contacts provider. search starts a background query over
 * phone rows; when it finishes, the handler fills a static list and sets a flag, so a caller
 * checks isFinish before reading getPeople. This static state persists across calls and
 * activities. The three ByContactID methods instead query synchronously by contact id for phone
 * numbers, email addresses and postal addresses, turning null columns into empty strings.
 */
package asia.share.superayiconsumer.helper;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactListHelper {
	public static final String NAME = "name";
	public static final String NUMBER = "number";
	public static final String ID = "id";
	public static final String SORT_KEY = "sort_key";
	public static final String ADDRESS = "address";
	public static final String EMAIL = "email";
	/**
	 * Holds the last completed search result. The query handler clears and refills it in place, so
	 * any caller holding this list sees it change.
	 */
	private static List<ContactPeople> people = new ArrayList<ContactPeople>();
	private static AsyncQueryHandler asyncQuery;
	private static boolean isFinish = false;

	/**
	 * Resets the finished flag and replaces the handler on each call. The previous result stays in
	 * people until the new query completes.
	 */
	public static void search(Activity activity) {
		isFinish = false;
		asyncQuery = new contactAsyncQueryHandler(
				activity.getContentResolver());
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		// Column order matters: onQueryComplete reads contact id, name, number and sort key by
		// positions 0 to 3.
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA,
				"sort_key" };
		// Rows are sorted by sort_key using the locale's collation. The handler does not use token
		// 0 or the null cookie.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	// 根据联系人ID查询电话
	public static ArrayList<String> getTelByContactID(String contactId,
			Activity activity) {
		ArrayList<String> telArrary = new ArrayList<String>();
		String telephone = "";
		Cursor tels = activity.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		// Returns an empty list when the contact has no phone rows.
		if (tels.moveToFirst()) {
			do {
				telephone = nullToEmpty(tels.getString(tels
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA)));
				// Drops a leading country code, so +86123 becomes 123. Numbers without it are kept
				// as they are.
				if (telephone.startsWith("+86")) {
					telephone = telephone.substring(3);
				}
				telArrary.add(telephone);

			} while (tels.moveToNext());
		}
		tels.close();
		return telArrary;
	}

	// 根据联系人ID查询邮箱地址
	public static ArrayList<String> getEmailByContactID(String contactId,
			Activity activity) {
		ArrayList<String> emailArrary = new ArrayList<String>();
		String emailAddress = "";
		// Phone.CONTACT_ID names the same contact_id column of the shared data table that email
		// rows use, so this selection filters email rows too.
		Cursor emails = activity.getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		if (emails.moveToFirst()) {
			do {
				emailAddress = nullToEmpty(emails.getString(emails
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
				emailArrary.add(emailAddress);
			} while (emails.moveToNext());
		}
		emails.close();
		return emailArrary;
	}

	// 根据联系人ID查询地址
	public static ArrayList<Address> getAddressByContactID(String contactId,
			Activity activity) {
		ArrayList<Address> addressArrary = new ArrayList<Address>();
		Cursor address = activity.getContentResolver()
				.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
		if (address.moveToFirst()) {
			do {
				String poBox = nullToEmpty(address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)));
				String street = nullToEmpty(address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)));
				String city = nullToEmpty(address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));
				String state = nullToEmpty(address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)));
				String postalCode = nullToEmpty(address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));
				String country = nullToEmpty(address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));
				// TYPE does not go through nullToEmpty, so it may be null.
				String type = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
				// Each row becomes one Address, so a contact with two postal entries yields two.
				addressArrary.add(new Address(poBox, street, city, state,
						postalCode, country, type));
			} while (address.moveToNext());
		}
		address.close();
		return addressArrary;
	}

	private static String nullToEmpty(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}

	private static class contactAsyncQueryHandler extends AsyncQueryHandler {

		public contactAsyncQueryHandler(ContentResolver cr) {
			super(cr);

		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// The list is cleared before the cursor is checked, so a null or empty result leaves
			// an empty list. isFinish is set only after the list is complete.
			people.clear();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String contact_id = cursor.getString(0);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					people.add(new ContactPeople(contact_id, name, number,
							sortKey));
				}
			}
			if (cursor != null)
				cursor.close();
			isFinish = true;
		}
	}

	/**
	 * Returns the shared list itself, which a later search will clear and refill.
	 */
	public static List<ContactPeople> getPeople() {
		return people;
	}

	/**
	 * Replaces the shared list. The next completed search then clears and fills this new list.
	 */
	public static void setPeople(List<ContactPeople> people) {
		ContactListHelper.people = people;
	}

	public static boolean isFinish() {
		return isFinish;
	}

	public static void setFinish(boolean isFinish) {
		ContactListHelper.isFinish = isFinish;
	}

}
