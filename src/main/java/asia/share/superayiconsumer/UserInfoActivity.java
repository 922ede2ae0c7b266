/*
 * Shows the logged-in user's profile (phone, sex, birth decade, address, balance) and lets the
 * user edit sex, birth decade and address, each edit posted at once to the set_personal_info
 * endpoint. On create, the views are bound first. Then the stored "user" record is parsed into
 * Global.user, and its address, sex and birth date are replaced from a SharedPreferences file
 * named after the phone number before being displayed. Every edit sets one of the fields address,
 * sex or birthDate and calls modifyUserInfo, which posts all three; the server's reply is written
 * back to the same preferences file. Logout empties the stored record, re-parses it into
 * Global.user and closes the screen.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.DialogInputFieldUtil;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener
{

    /**
     * Pending values that modifyUserInfo posts. Each stays null until its edit happens on this
     * screen, and org.json's put removes a key whose value is null, so items not yet edited here
     * are left out of the request.
     */
    String birthDate, address, sex;
    RelativeLayout addressBtn;
    RelativeLayout rechargeBtn;
    RelativeLayout sexBtn, dateOfBrithBtn;
    ImageButton backBtn;
    TextView titleBar, sexText, dateOfBrithText, addressText, phoneNumberText;
    /**
     * Filled lazily by getSexs and getDateOfBrith; setSex and setDateOfBrith index into them, so
     * the matching getter must have run first or the array is still null.
     */
    String[] sexs, dateOfBriths;
    TextView rechargeText;
    Button loginOut;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uerinfo);
        // initView must come first because initData writes into the TextViews that initView binds.
        initView();
        initData();

    }

    private void initView()
    {
        backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
        backBtn.setOnClickListener(this);
        titleBar = (TextView) findViewById(R.id._TiTLE_BAR);
        titleBar.setText(R.string.user_info);
        sexBtn = (RelativeLayout) findViewById(R.id._SEX_BTN);
        sexBtn.setOnClickListener(this);

        dateOfBrithBtn = (RelativeLayout) findViewById(R.id._DATEOFBRITH_BTN);
        dateOfBrithBtn.setOnClickListener(this);
        addressBtn = (RelativeLayout) findViewById(R.id._OFTEN_ADDRESS_BTN);
        addressBtn.setOnClickListener(this);

        rechargeBtn = (RelativeLayout) findViewById(R.id._RECHARGE_BTN);
        rechargeBtn.setOnClickListener(this);

        loginOut = (Button) findViewById(R.id._LOGIN_OUT);
        loginOut.setOnClickListener(this);

        phoneNumberText = (TextView) findViewById(R.id._PHONE_NUMBER);
        sexText = (TextView) findViewById(R.id._SEX);
        dateOfBrithText = (TextView) findViewById(R.id._DATE_OF_BRITH);
        addressText = (TextView) findViewById(R.id._ADDRESS);
        rechargeText = (TextView) findViewById(R.id._RECHARGE);
    }

    private void initData()
    {
        // Data is only loaded for a logged-in user whose Global.user already exists; otherwise the
        // views keep their layout text and no balance request is made.
        if (User.isLogin(this) && Global.user != null)
        {
            String record;
            // Re-parses the stored record; getSaveInfo then overwrites address, sex and birth date
            // with the per-phone preference values, which are empty strings when nothing was
            // saved.
            record = RecordDB.getRecord(this, "user");
            Global.user = UserJSON.getUser(record, this);
            getSaveInfo();
            // The literal string "null" is treated like a missing value, and an empty value also
            // leaves the layout's default text in place.
            if (Global.user.phoneNumber != null && !Global.user.phoneNumber.equals("null") && Global.user.phoneNumber.length() > 0)
            {
                phoneNumberText.setText(Global.user.phoneNumber);
            }

            if (Global.user.sex != null && !Global.user.sex.equals("null") && Global.user.sex.length() > 0)
            {
                sexText.setText(Global.user.sex);
            }
            if (Global.user.dateOfBrith != null && !Global.user.dateOfBrith.equals("null") && Global.user.dateOfBrith.length() > 5)
            {
                // Characters 2 and 3 are the last two year digits, rounded down to a decade:
                // "1985-06-01..." gives "85", 85 / 10 * 10 = 80, shown as "80后". The length check
                // guarantees the indices exist, but non-digits there would throw
                // NumberFormatException.
                int dataYear = (Integer.valueOf(Global.user.dateOfBrith.substring(2, 4)) / 10) * 10;
                dateOfBrithText.setText(dataYear + "后");
            }
            if (Global.user.address != null && !Global.user.address.equals("null") && Global.user.address.length() > 0)
            {
                addressText.setText(Global.user.address);
            }
            getBalanceData();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == backBtn)
        {
            this.finish();
        } else if (v == sexBtn)
        {
            ActivityController.toggleSexPopupWindow(this);
        } else if (v == dateOfBrithBtn)
        {
            ActivityController.toggleAgePopupWindow(this);
        } else if (v == addressBtn)
        {
            String inputFieldStr = addressText.getText().toString();
            // The not-set placeholder is not a real address, so the dialog opens empty instead of
            // prefilled with it.
            if (inputFieldStr.equals(getString(R.string.not_setting)))
            {
                inputFieldStr = "";
            }
            DialogInputFieldUtil dialogInputFieldUtil = new DialogInputFieldUtil(this, R.style.custom_alert_dialog_style,
                    R.layout.input_field_dialog, "常用地址", inputFieldStr, new DialogInputFieldUtil.DialogConfirmCallback()
                    {

                        @Override
                        public void onConfirmClicked(String message)
                        {
                            // Kept in the field so modifyUserInfo sends it together with the
                            // current sex and birthDate.
                            address = message;
                            addressText.setText(message);
                            modifyUserInfo();

                        }
                    });
            dialogInputFieldUtil.setCancelable(false);
            dialogInputFieldUtil.show();

        } else if (v == rechargeBtn)
        {
            ActivityController.toggleRechargeActivity(this);
        } else if (v == loginOut)
        {
            DialogConfirmCancelUtil dialogLoginOut = new DialogConfirmCancelUtil(this, R.style.custom_alert_dialog_style,
                    R.layout.custom_opengps_dialog, "退出用户", "你确定退出当前用户吗?", new DialogConfirmCancelUtil.DialogConfirmCallback()
                    {
                        @Override
                        public void onConfirmClicked()
                        {
                            // Writing an empty string as the "user" record and parsing it back
                            // updates both the stored record and Global.user, so both hold
                            // whatever UserJSON.getUser builds from an empty record.
                            RecordDB.updateRecordTable(UserInfoActivity.this, "user", "");
                            String record = RecordDB.getRecord(getApplicationContext(), "user");
                            Global.user = UserJSON.getUser(record, getApplicationContext());
                            finish();
                        }
                    });
            dialogLoginOut.setCancelable(false);
            dialogLoginOut.show();
        }
    }

    /**
     * GETs users/get_balance with the user's header params and an empty params object. It needs
     * Global.user to be non-null, which initData checks before calling it. A network error only
     * shows a short toast, and a reply that fails to parse is logged while the label keeps its
     * previous text.
     */
    public void getBalanceData()
    {
        VolleyController vc = new VolleyController();
        JSONObject params = new JSONObject();
        vc.getData(true, new VolleyController.GetDataCallBack()
        {
            @Override
            public void updateUI(JSONObject response, NetworkResponse error)
            {
                try
                {
                    // The "response" value arrives as a string. A positive value is truncated to
                    // whole units, e.g. "120.75" gives "￥ 120"; zero or a negative value shows the
                    // recharge_discount text instead.
                    float discountScore = Float.valueOf(response.getString("response"));
                    if (discountScore > 0)
                    {
                        rechargeText.setText("￥ " + (int) discountScore);
                    } else
                    {
                        rechargeText.setText(getString(R.string.recharge_discount));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new VolleyController.ErrorHandlerCallBack()
        {
            @Override
            public void errorHandle(VolleyError error, NetworkResponse response)
            {
                PromptUtil.showShort(UserInfoActivity.this, "获取余额失败！");
            }

        }, this, Global.DOMAIN + "/api/v1" + "/users" + "/get_balance", Request.Method.GET, params,
                Global.user.getHttpHeaderParams(this));
    }

    /**
     * Posts address, sex and date_of_birth together, so each edit also resends whatever else was
     * set earlier on this screen. On success, the values in the reply's "response" object are
     * saved so the next initData shows them. The success toast comes after the try block, so it
     * also appears when the reply could not be parsed.
     */
    public void modifyUserInfo()
    {
        VolleyController vc = new VolleyController();
        JSONObject params = new JSONObject();
        try
        {
            params.put("address", address);
            params.put("sex", sex);
            params.put("date_of_birth", birthDate);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        vc.getData(true, new VolleyController.GetDataCallBack()
        {
            @Override
            public void updateUI(JSONObject response, NetworkResponse error)
            {
                JSONObject jsonObj;
                try
                {
                    jsonObj = response.getJSONObject("response");
                    String address = jsonObj.getString("address");
                    String birthDate = jsonObj.getString("date_of_birth");
                    String sex = jsonObj.getString("sex");
                    // Stores the server's returned values rather than the local fields, under the
                    // current phone number's preferences.
                    setSaveInfo(address, birthDate, sex);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                PromptUtil.showShort(UserInfoActivity.this, "修改成功！");
            }
        }, new VolleyController.ErrorHandlerCallBack()
        {
            @Override
            public void errorHandle(VolleyError error, NetworkResponse response)
            {
                PromptUtil.showShort(UserInfoActivity.this, "修改失败！");
            }

        }, this, Global.DOMAIN + "/api/v1" + "/users" + "/set_personal_info", Request.Method.POST, params,
                Global.user.getHttpHeaderParams(this));
    }

    public void setSex(int selectItem)
    {
        // selectItem follows the order in getSexs, index 0 male and 1 female, and the label is
        // updated before the request is sent.
        sexText.setText(sexs[selectItem]);
        sex = sexs[selectItem];
        modifyUserInfo();
    }

    public void setDateOfBrith(int selectItem)
    {
        dateOfBrithText.setText(new StringBuilder().append(dateOfBriths[selectItem]));
        Calendar cal = Calendar.getInstance();
        // clear() resets every calendar field, so only the year is set and the date becomes
        // January 1 of that year at midnight before it is formatted.
        cal.clear();
        // Index 0 maps to 1990 and each step goes back ten years, e.g. index 2 gives 1970 ("70后")
        // and index 8 gives 1910 ("10后").
        int dateOfBirth = 1990 - selectItem * 10;
        cal.set(Calendar.YEAR, dateOfBirth);
        birthDate = CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(cal);
        modifyUserInfo();
    }

    /**
     * Built once on demand. The order must stay newest decade first to match the year formula in
     * setDateOfBrith.
     */
    public String[] getDateOfBrith()
    {
        if (dateOfBriths == null)
        {
            dateOfBriths = new String[] { "90后", "80后", "70后", "60后", "50后", "40后", "30后", "20后", "10后" };
        }
        return dateOfBriths;
    }

    /**
     * Male comes before female; setSex depends on that order.
     */
    public String[] getSexs()
    {
        if (sexs == null)
        {
            sexs = new String[] { getResources().getString(R.string.MALE), getResources().getString(R.string.FEMALE) };
        }
        return sexs;
    }

    /**
     * The file is named by the phone number, so each account keeps its own values, and commit
     * writes synchronously before returning.
     */
    public void setSaveInfo(String address, String birthDate, String sex)
    {
        SharedPreferences mySharePreferences = getSharedPreferences(Global.user.phoneNumber, MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putString("address", address);
        editor.putString("date_of_birth", birthDate);
        editor.putString("sex", sex);
        editor.commit();
    }

    /**
     * Needs Global.user.phoneNumber to pick the file; missing keys give "", which initData's
     * length checks treat as not set.
     */
    public void getSaveInfo()
    {
        SharedPreferences mySharePerferences = getSharedPreferences(Global.user.phoneNumber, MODE_PRIVATE);
        Global.user.address = mySharePerferences.getString("address", "");
        Global.user.dateOfBrith = mySharePerferences.getString("date_of_birth", "");
        Global.user.sex = mySharePerferences.getString("sex", "");
    }
}
