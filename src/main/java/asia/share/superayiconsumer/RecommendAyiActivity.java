/*
 * Form for recommending an Ayi by phone number, name and office. onCreate calls initView, which
 * binds the views, attaches an adapter over the offices list, and starts getOffice to fill that
 * list from the server. Confirm submits only once at least one office has loaded, and the button
 * stays disabled until either callback of the submit request re-enables it.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayiconsumer.controller.VolleyController.GetDataCallBack;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAyiActivity extends Activity implements View.OnClickListener {
	EditText phoneET;
	EditText nameET;
	Spinner officeSP;
	Button confiromBtn;
	ImageButton backBtn;
	TextView title;
	ArrayAdapter adapter;
	/**
	 * Backs the spinner adapter and is also indexed by spinner position when submitting, so both
	 * must see the same list object in the same order.
	 */
	List<String> offices = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity);
		
		initView();
		
	}
	void initView(){
		phoneET =(EditText)findViewById(R.id._PHONE_ET);
		nameET = (EditText)findViewById(R.id._NAME_ET);
		officeSP = (Spinner)findViewById(R.id._OFFICE_SP);
		confiromBtn= (Button)findViewById(R.id._CONFIROM_BTN);
		confiromBtn.setOnClickListener(this);
		backBtn = (ImageButton)findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id._TiTLE_BAR);
		title.setText(getResources().getString(R.string.recommend_ayi));
		// The adapter keeps this list, so getOffice edits it in place and then notifies the
		// adapter instead of replacing it.
		adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, offices);
		officeSP.setAdapter(adapter);
		getOffice();
	}
	@Override
	public void onClick(View v) {
		if (v == confiromBtn) {
			 // With no offices loaded the click does nothing, since the submit reads the selected
			 // office from this list.
			 if(offices.size()>0){
				resquestRecommend();
				// Disabled to block duplicate submits until one of the request callbacks
				// re-enables it.
				confiromBtn.setEnabled(false);
			} 
		}else if(backBtn == v){
			AndroidSettingHelper.closeInputKeyBoard(phoneET, this);
			AndroidSettingHelper.closeInputKeyBoard(nameET, this);
			finish();
		}
		
	}
	
	public void getOffice(){
		VolleyController vc = new VolleyController();
		vc.getData(false, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try{
					// Office names are the keys of the office_locations object; their values are
					// ignored, and the order follows the JSONObject key iterator.
					JSONObject objs = response.getJSONObject("office_locations");
					Iterator<String> it = objs.keys();
					// Cleared first, so reloading does not duplicate entries.
					offices.clear();
					while(it.hasNext()){
						String key = it.next().toString();
						offices.add(key);
					}
					adapter.notifyDataSetChanged();
					
				}catch(Exception e){
					e.printStackTrace();
					PromptUtil.showShort(RecommendAyiActivity.this, Global.NETWORK_ERRO);
				}
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.errorCodeHandleShort(RecommendAyiActivity.this, error, "description");
			}
		}, this, Global.DOMAIN+"/api/v1"+"/public_info"+"?"+"info_key"+"="+"office_locations", Method.GET,  null, Global.user.getHttpHeaderParams(this));
	}

	public void resquestRecommend(){
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("phone_number", phoneET.getText().toString());
			paramObj.put("name", nameET.getText().toString());
			// The spinner position indexes the same list; for example, choosing the third item
			// sends offices.get(2).
			paramObj.put("office", offices.get(officeSP.getSelectedItemPosition()));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(false, new GetDataCallBack() {
			
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {
					// Only the exact response "success" counts as sent. Any other value, or a reply
					// without it, is shown as a failure, and the button is re-enabled either way.
					if(response.getString("response").equals("success")){
						PromptUtil.DialogTipUtil(RecommendAyiActivity.this, "提交成功！");
					} else {
						PromptUtil.DialogTipUtil(RecommendAyiActivity.this, "提交失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PromptUtil.DialogTipUtil(RecommendAyiActivity.this, "提交失败！");
				}
				confiromBtn.setEnabled(true);
			}
		}, new ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.errorCodeHandleShort(RecommendAyiActivity.this, error, "description");
				confiromBtn.setEnabled(true);
			}
		}, this, Global.DOMAIN+"/api/v1"+"/users"+"/recommend_ayi", Method.POST, paramObj, Global.user.getHttpHeaderParams(this));
	}
	
	protected void onDestroy() {
		super.onDestroy();
	};

}
