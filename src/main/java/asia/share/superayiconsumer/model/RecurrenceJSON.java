/*
 * Turns an order-recurrence JSON object from the server into a Recurrence by copying each key that
 * is present into its matching setter. A key that is absent leaves that field as the new
 * Recurrence has it. Most values are read as strings. "id" is read as an int, "recurrence_array"
 * is kept as its JSON text, and the nested "customer" object is parsed through UserJSON.getUser.
 */
package asia.share.superayiconsumer.model;

import asia.share.superayiconsumer.object.Recurrence;

import org.json.JSONException;
import org.json.JSONObject;

public class RecurrenceJSON {

    /**
     * A null input gives null, not an empty Recurrence.
     */
    public static Recurrence getOrderRecurrence(JSONObject jsonObject){
        if(null == jsonObject) return null;

        Recurrence recurrence = new Recurrence();
        // One try covers all fields. The first JSONException stops the copying of every later key,
        // but the partly filled Recurrence is still returned rather than null. This happens, for
        // example, when "id" can't be read as an int or "customer" isn't an object.
        try {

            if (jsonObject.has("id")) recurrence.setId(jsonObject.getInt("id"));

            if (jsonObject.has("encrypted_id")) recurrence.setEncrypted_id(jsonObject.getString("encrypted_id"));

            if (jsonObject.has("contract_type")) recurrence.setContract_type(jsonObject.getString("contract_type"));

            if (jsonObject.has("duration")) recurrence.setDuration(jsonObject.getString("duration"));

            if (jsonObject.has("contract_lat")) recurrence.setContract_lat(jsonObject.getString("contract_lat"));

            if (jsonObject.has("contract_lng")) recurrence.setContract_lng(jsonObject.getString("contract_lng"));

            if (jsonObject.has("city")) recurrence.setCity(jsonObject.getString("city"));

            if (jsonObject.has("district")) recurrence.setDistrict(jsonObject.getString("district"));

            if (jsonObject.has("service_address")) recurrence.setService_address(jsonObject.getString("service_address"));

            if (jsonObject.has("contract_confirmation_time")) recurrence.setContract_confirmation_time(jsonObject.getString("contract_confirmation_time"));

            if (jsonObject.has("ayi_province")) recurrence.setAyi_province(jsonObject.getString("ayi_province"));

            if (jsonObject.has("status")) recurrence.setStatus(jsonObject.getString("status"));

            if (jsonObject.has("source")) recurrence.setSource(jsonObject.getString("source"));

            if (jsonObject.has("created_at")) recurrence.setCreated_at(jsonObject.getString("created_at"));

            if (jsonObject.has("updated_at")) recurrence.setUpdated_at(jsonObject.getString("updated_at"));

            if (jsonObject.has("full_price")) recurrence.setFull_price(jsonObject.getString("full_price"));

            if (jsonObject.has("contract_price")) recurrence.setContract_price(jsonObject.getString("contract_price"));

            if (jsonObject.has("contract_undiscounted_price")) recurrence.setContract_undiscounted_price(jsonObject.getString("contract_undiscounted_price"));

            if (jsonObject.has("competitor_price")) recurrence.setCompetitor_price(jsonObject.getString("competitor_price"));

            if (jsonObject.has("price_tier")) recurrence.setPrice_tier(jsonObject.getString("price_tier"));

            // The array is stored as serialized text, so anyone who needs its elements must parse
            // it again.
            if (jsonObject.has("recurrence_array")) recurrence.setRecurrence_array(jsonObject.getJSONArray("recurrence_array").toString());

            if (jsonObject.has("lead")) recurrence.setLead(jsonObject.getString("lead"));

            if (jsonObject.has("accommodation")) recurrence.setAccommodation(jsonObject.getString("accommodation"));

            if (jsonObject.has("customer_service")) recurrence.setCustomer_service(jsonObject.getString("customer_service"));

            if (jsonObject.has("user_agreement")) recurrence.setUser_agreement(jsonObject.getString("user_agreement"));

            if (jsonObject.has("discount_deadline")) recurrence.setDiscount_deadline(jsonObject.getString("discount_deadline"));

            // Delegates to UserJSON, so the customer ends up as a User object rather than a string
            // like the other fields.
            if (jsonObject.has("customer")) recurrence.setCustomer(UserJSON.getUser(jsonObject.getJSONObject("customer")));

            if (jsonObject.has("server")) recurrence.setServer(jsonObject.getString("server"));

            if (jsonObject.has("payment")) recurrence.setPayment(jsonObject.getString("payment"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recurrence;
    }
}
