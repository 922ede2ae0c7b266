/*
 * Converts between User objects and JSON in both directions, and fetches the current user from the
 * server. For outgoing data it builds request parameters for registration, sign-in and name
 * updates, and it serializes a User either with its HTTP header data for storage or without it for
 * display. For incoming data, getUser(JSONObject) reads an API user and falls back to defaults,
 * while getUserWithHttpHeaderFromDB reads back the stored form that getUserJSONString writes.
 * updateCurrentUser combines these: it requests the user over Volley, parses the "response" object
 * into Global.user, and only then notifies the caller.
 */
package asia.share.superayiconsumer.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.object.HttpHeader;
import asia.share.superayiconsumer.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJSON
{
	//-Update user personal info
	public static List<NameValuePair> getUpdatePersonalInfoParams(String fullName)
	{
		// Builds form-style name/value pairs rather than a JSON body; the list holds exactly one
		// "name" entry.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", fullName));
		return params;
	}

	//-Get user json string including http header data
	public static String getUserJSONString(User user)
	{
		// A null user gives an empty string rather than "{}" or an exception, so callers that
		// store the result get an empty value.
		if( user == null )
		{
			return "";
		}

		JSONObject jsonObject = new JSONObject();

		// User fields and header fields go into the same JSONObject, so the stored string is one
		// object that getUserWithHttpHeaderFromDB can read in a single pass.
		UserJSON.putUser2JSON(jsonObject, user);
		HttpHeaderJSON.putHttpHeader2JSON(jsonObject, user.httpHeader);

		return jsonObject.toString();
	}
	
	//-Get user json string for display
	public static String getUserDisplayJSONString(User user)
	{
		if( user == null )
		{
			return "";
		}

		JSONObject jsonObject = new JSONObject();

		// Unlike getUserJSONString, this writes no header data, so the result cannot be read back
		// by getUserWithHttpHeaderFromDB as a complete stored user.
		UserJSON.putUser2DisplayJSON(jsonObject, user);

		return jsonObject.toString();
	}

	//-Put user data to json object
	//-This method is used for display only, so won't put http header data
	private static void putUser2DisplayJSON(JSONObject jsonObject, User user)
	{
		// A null user leaves the object unchanged, so the caller gets "{}" only if it passes null
		// here directly; getUserDisplayJSONString already returns "" before that.
		if( user != null )
		{
			// Besides the keys putUser2JSON writes, the display form adds date_of_birth, age,
			// discount_score, number_of_orders and profile_image.
			DataTypeHelper.putOject2JSONObject(jsonObject, user.id, "id");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.idNumber, "id_number");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.dateOfBirth, "date_of_birth");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.age, "age");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.discountScore, "discount_score");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.numberOfOrders, "number_of_orders");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.averageRating, "average_rating");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.phoneNumber, "phone_number");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.createAt, "created_at");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.updatedAt, "updated_at");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.name, "name");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.province, "province");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.userType, "user_type");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.provider, "provider");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.password, "password");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.profileImage, "profile_image");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.approved, "approved");
			DataTypeHelper.putOject2JSONObject(jsonObject, user.myPreference, "my_preference");
		}
	}

	/**
	 * The user must not be null, because the first field access would throw a
	 * NullPointerException. The thirteen keys written here match, one for one, the keys
	 * getUserWithHttpHeaderFromDB reads back.
	 */
	public static void putUser2JSON(JSONObject jsonObject, User user)
	{
		DataTypeHelper.putOject2JSONObject(jsonObject, user.id, "id");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.idNumber, "id_number");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.averageRating, "average_rating");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.phoneNumber, "phone_number");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.createAt, "created_at");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.updatedAt, "updated_at");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.name, "name");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.province, "province");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.userType, "user_type");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.provider, "provider");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.password, "password");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.approved, "approved");
		DataTypeHelper.putOject2JSONObject(jsonObject, user.myPreference, "my_preference");
	}

	//-Register params
	public static JSONObject getRegisterParams(String phoneNumber, String userType)
	{
		// The keys are fixed literals, so the JSONException branch below only logs. The object is
		// returned in either case, possibly with fewer keys.
		JSONObject userParams = new JSONObject();
		try
		{
			userParams.put("phone_number", phoneNumber);

			userParams.put("user_type", userType);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return userParams;
	}

	//-Login params
	public static JSONObject getSignInParams(String phoneNumber, String password)
	{
		// Same shape as getRegisterParams, but with the password in place of the user type.
		JSONObject userParams = new JSONObject();
		try
		{
			userParams.put("phone_number", phoneNumber);
			userParams.put("password", password);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return userParams;
	}

	public static String getUserAddress(JSONObject jsonObject)
	{
		// Returns null for a null object and otherwise whatever DataTypeHelper gives for the
		// "address" key.
		return jsonObject == null ? null : DataTypeHelper.getStringFromJSONObject(jsonObject, "address");
	}

	//-Parse user from API response
	public static User getUser(JSONObject jsonObject)
	{
		// Parses a user as the API sends it. Each field is read only when its key is present;
		// otherwise it keeps the default set below.
		if( jsonObject == null )
		{
			return null;
		}

		// Defaults for absent keys are 0 for numbers, "" for strings and false for flags. For
		// example, {"id":5,"approved":true} gives id 5, name "", balance 0 and approved true.
		int id = 0;
		int idNumber = 0;
		int age = 0;
		int discountScore = 0;
		int numberOfOrders = 0;
		// Has no initial value, so it is only ever assigned inside the has() check below.
		int unreadMessageCount;
		float averageRating = 0;
		double balance = 0;

		String phoneNumber = "";
		String createAt = "";
		String updatedAt = "";
		String name = "";
		String province = "";
		String userType = "";
		String provider = "";
		String dateOfBirth = "";
		String address = "";
		String profileImage = "";

		boolean approved = false;
		boolean working = false;
		boolean myPreference = false;
		boolean myAntiPreference = false;

		if( jsonObject.has("id") )
		{
			id = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
		}
		
		if( jsonObject.has("id_number") )
		{
			idNumber = DataTypeHelper.getIntFromJSONObject(jsonObject, "id_number");
		}
		
		if( jsonObject.has("age") )
		{
			age = DataTypeHelper.getIntFromJSONObject(jsonObject, "age");
		}

		if( jsonObject.has("discount_score") )
		{
			discountScore = DataTypeHelper.getIntFromJSONObject(jsonObject, "discount_score");
		}

		if( jsonObject.has("number_of_orders") )
		{
			numberOfOrders = DataTypeHelper.getIntFromJSONObject(jsonObject, "number_of_orders");
		}

		if( jsonObject.has("unread_messages_count") )
		{
			unreadMessageCount = DataTypeHelper.getIntFromJSONObject(jsonObject, "unread_messages_count");
		}

		if( jsonObject.has("average_rating") )
		{
			averageRating = DataTypeHelper.getFloatFromJSONObject(jsonObject, "average_rating");
		}

		if( jsonObject.has("balance") )
		{
			balance = DataTypeHelper.getDoubleFromJSONObject(jsonObject, "balance");
		}

		if( jsonObject.has("phone_number") )
		{
			phoneNumber = DataTypeHelper.getStringFromJSONObject(jsonObject, "phone_number");
		}

		if( jsonObject.has("created_at") )
		{
			createAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "created_at");
		}

		if( jsonObject.has("updated_at") )
		{
			updatedAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "updated_at");
		}

		if( jsonObject.has("name") )
		{
			name = DataTypeHelper.getStringFromJSONObject(jsonObject, "name");
		}

		if( jsonObject.has("province") )
		{
			province = DataTypeHelper.getStringFromJSONObject(jsonObject, "province");
		}

		if( jsonObject.has("user_type") )
		{
			userType = DataTypeHelper.getStringFromJSONObject(jsonObject, "user_type");
		}

		if( jsonObject.has("provider") )
		{
			provider = DataTypeHelper.getStringFromJSONObject(jsonObject, "provider");
		}
		
		if( jsonObject.has("date_of_birth") )
		{
			dateOfBirth = DataTypeHelper.getStringFromJSONObject(jsonObject, "date_of_birth");
		}
		
		if( jsonObject.has("address") )
		{
			address = DataTypeHelper.getStringFromJSONObject(jsonObject, "address");
		}

		if( jsonObject.has("profile_image") )
		{
			profileImage = DataTypeHelper.getStringFromJSONObject(jsonObject, "profile_image");
		}

		// Booleans are read the same way as other fields. A missing "approved" key leaves the user
		// unapproved, and a missing "working" key leaves the user not working.
		if( jsonObject.has("approved") )
		{
			approved = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "approved");
		}

		if( jsonObject.has("working") )
		{
			working = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "working");
		}
		
		if( jsonObject.has("my_preference") )
		{
			myPreference = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "my_preference");
		}
		
		if( jsonObject.has("my_anti_preference") )
		{
			myAntiPreference = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "my_anti_preference");
		}

		// The API constructor takes balance, address, working and the anti-preference flag, which
		// the stored form does not carry. It sets no password or HTTP header, because none are
		// read here.
		return new User(
				id, idNumber, age, discountScore, numberOfOrders,
				averageRating, balance, phoneNumber,
				createAt, updatedAt, name, province, userType, provider,
				dateOfBirth, address, profileImage,
				approved, working, myPreference, myAntiPreference
		);
	}

	//-Get user with http header object from DB
	public static User getUserWithHttpHeaderFromDB(JSONObject jsonObject)
	{
		// Unlike getUser(JSONObject), this reads every key without a has() check and does not
		// check for a null object. It expects the complete object that getUserJSONString produced.
		int id = DataTypeHelper.getIntFromJSONObject(jsonObject, "id");
		int idNumber = DataTypeHelper.getIntFromJSONObject(jsonObject, "id_number");

		float averageRating = DataTypeHelper.getFloatFromJSONObject(jsonObject, "average_rating");

		String phoneNumber = DataTypeHelper.getStringFromJSONObject(jsonObject, "phone_number");
		String createAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "created_at");
		String updatedAt = DataTypeHelper.getStringFromJSONObject(jsonObject, "updated_at");
		String name = DataTypeHelper.getStringFromJSONObject(jsonObject, "name");
		String province = DataTypeHelper.getStringFromJSONObject(jsonObject, "province");
		String userType = DataTypeHelper.getStringFromJSONObject(jsonObject, "user_type");
		String provider = DataTypeHelper.getStringFromJSONObject(jsonObject, "provider");
		String password = DataTypeHelper.getStringFromJSONObject(jsonObject, "password");

		// The header is read from the same flat object that HttpHeaderJSON.putHttpHeader2JSON
		// wrote into when the user was stored.
		HttpHeader httpHeader = HttpHeaderJSON.getHttpHeader(jsonObject);

		boolean approved = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "approved");
		boolean myPreference = DataTypeHelper.getBooleanFromJSONObject(jsonObject, "my_preference");

		return new User(
				id, idNumber,
				averageRating, phoneNumber, createAt, updatedAt,
				name, province, userType, provider, password,
				httpHeader,
				approved, myPreference
		);
	}
	
	public static User getUser(String currentUserString, Context context)
	{
		User user = null;
		try
		{
			// The stored string must be a valid JSON object. If it cannot be parsed, the catch
			// below replaces it with a blank User and logs that user out, instead of returning
			// null.
			JSONObject jsonObject = new JSONObject(currentUserString);
			user = UserJSON.getUserWithHttpHeaderFromDB(jsonObject);
		}
		catch(JSONException e)
		{
			e.printStackTrace();

			//-Stored user is unreadable, log out
			user = new User();
			user.logout(context);
		}

		return user;
	}

	//-Update current user data from remote server
	public static void updateCurrentUser(Activity activity, final GetUserDataCallBack getUserDataCallBack, final GetUserErrorHandlerCallBack getUserErrorHandlerCallBack)
	{
		VolleyController vc = new VolleyController();

		//-Callback classes
		VolleyController.GetDataCallBack gdcb = new VolleyController.GetDataCallBack()
		{

			@Override
			public void updateUI(JSONObject response, NetworkResponse responseHeader)
			{
				Log.v("updateCurrentUser", "updateCurrentUser:"+response);
				// The user is read from the "response" member of the reply. If that member is
				// absent, getUser receives null and returns null, and that null is what
				// updateUserByAPI gets. Global.user is updated before the caller's callback runs,
				// so the caller already sees the refreshed data.
				JSONObject data = DataTypeHelper.getJSONObject(response, "response");

				//-Update user in current user
				Global.user.updateUserByAPI(getUser(data));

				//-Display user info from callback
				getUserDataCallBack.updateUI(response, responseHeader);
			}
		};

		// Errors pass straight through to the caller's handler, and Global.user stays unchanged.
		VolleyController.ErrorHandlerCallBack ehcb = new VolleyController.ErrorHandlerCallBack()
		{

			@Override
			public void errorHandle(VolleyError error, NetworkResponse responseHeader)
			{
				//-Handle error from callback
				getUserErrorHandlerCallBack.errorHandle(error, responseHeader);
			}
		};

		//-URL
		String url = Global.DOMAIN+"/api/v1"+"/users";

		// The GET request has no body and carries the header parameters of the current
		// Global.user, so that user must already hold its header data when this is called.
		vc.getData(false, gdcb, ehcb, activity, url, Request.Method.GET, null, Global.user.getHttpHeaderParams(activity));
	}

	//-Callback for get user info
	public interface GetUserDataCallBack
	{
		/**
		 * Receives the full server reply, not only the parsed user, after Global.user has been
		 * updated.
		 */
		public void updateUI(JSONObject response, NetworkResponse responseHeader);
	}

	//-Callback for error handler
	public interface GetUserErrorHandlerCallBack
	{
		/**
		 * Receives the Volley error together with whatever response header data the controller
		 * passes along.
		 */
		public void errorHandle(VolleyError error, NetworkResponse responseHeader);
	}
}
