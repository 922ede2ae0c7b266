/*
 * Lets the user pick an address from Baidu place suggestions in a full-screen popup. The
 * constructor inflates the layout and adds a text watcher, so each edit sends a suggestion request
 * for the typed text within one city. onGetSuggestionResult fills the list from each non-null
 * reply. Tapping a row gives its city and key to the HomeFragment and dismisses the window, which
 * also destroys the SuggestionSearch.
 */
package asia.share.wheel.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.adapter.BaiduMapSearchResultAdapter;
import asia.share.superayiconsumer.fragment.HomeFragment;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.model.RecordDB;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public class AddressSelectPopWindow extends PopupWindow implements  OnGetSuggestionResultListener, AdapterView.OnItemClickListener, View.OnClickListener {
	Activity activity;
	HomeFragment homefragment;
	View myView;
	EditText editText;
	ListView searchResultList;
	ImageButton delEditText;
	BaiduMapSearchResultAdapter suggestionSearchAdapter;
	SuggestionSearch suggestionSearch;
	/**
	 * Set once a row is chosen and never cleared; after that, text changes send no more suggestion
	 * requests.
	 */
	boolean selected = false;
	
	public AddressSelectPopWindow(final Activity activity, HomeFragment homefragment) {
        super();
        
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.homefragment = homefragment;
        myView = inflater.inflate(R.layout.address_select, null);
        myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editText = (EditText)myView.findViewById(R.id._ADDRESS_TEXT);
        
        delEditText = (ImageButton)myView.findViewById(R.id._DEL_TEXT_BTN);
        delEditText.setOnClickListener(this);
        
        searchResultList = (ListView)myView.findViewById(R.id._SEARCH_RESULT);
        searchResultList.setOnItemClickListener(this);
        
        // 设置弹出窗体的View
        this.setContentView(myView);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        
        // This must run after editText is found, because it adds the watcher to that field and
        // schedules the keyboard for it.
        initListener();
        

    }
	
	/**
	 * Setting the text fires the watcher, so a non-null address also starts a search unless a row
	 * was already picked. A null address leaves the field unchanged.
	 */
	public void setAddress(String address) {
		if(address!=null){
			editText.setText(address);
			editText.requestFocus();
		}
    }
	
	private void initListener(){
		suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        
        // The keyboard call is not tied to show(). It runs on the constructing thread's looper
        // after a fixed 300 ms, whether or not the popup is showing by then.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AndroidSettingHelper.openInputKeyBoard(editText, activity);
			}
		}, 300);
        
        editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!selected){
					// The city saved under last_order_city is used if present; otherwise the
					// R.string.china text is used.
					String city = RecordDB.getRecord(activity, "last_order_city");
					if(city==null){
						city = activity.getResources().getString(R.string.china);
					}
					// Each keystroke sends a separate request with the whole current text.
					// Clearing the field with the delete button sends a request with an empty
					// keyword.
					suggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(editText.getText().toString())
									.city(city));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// A null reply or null list keeps the previous rows; otherwise a new adapter replaces
		// them.
		if(suggestionResult != null
				&& suggestionResult.getAllSuggestions() != null){
			
			suggestionSearchAdapter = new BaiduMapSearchResultAdapter(suggestionResult.getAllSuggestions(), activity);
			searchResultList.setAdapter(suggestionSearchAdapter);
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps when no adapter is set or when the position is outside results, for example
		// position 5 when there are 5 results.
		if(suggestionSearchAdapter!=null
				&& suggestionSearchAdapter.results!=null
				&& position<suggestionSearchAdapter.results.size()){
			selected = true;
			SuggestionResult.SuggestionInfo result = suggestionSearchAdapter.results.get(position);
			AndroidSettingHelper.closeInputKeyBoard(editText, activity);
			homefragment.receiverPopWindowData(result.city, result.key);
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==delEditText){
			editText.setText("");
		}
	}

	/**
	 * The popup is not shown again: its suggestion search ends with it.
	 */
	@Override
	public void dismiss() {
		suggestionSearch.destroy();
		super.dismiss();
	}
	
}
