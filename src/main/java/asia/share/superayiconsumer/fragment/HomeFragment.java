/*
 * Lets the user pick a service address on a map, and keeps the activity's Order and its booking
 * handler up to date. The address can come from the map centre after a drag (reverse geocoding),
 * from the address popup or search action (forward geocoding), or from the device's location fix.
 * A location fix is stored in gpsLocation and saved to RecordDB. If no fix arrives within
 * GPS_TIMEOUT, a timer falls back to the last known record. Zooms that become due while the
 * fragment is paused are held in static flags and run in onResume. Every map move to a new
 * position calls getAuntyLocation, which posts the position to the server and redraws markers for
 * the returned locations plus a few randomly scattered extra ones.
 */
package asia.share.superayiconsumer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.MainContainerActivity.SERVER_TYPE;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.adapter.BaiduMapSearchResultAdapter;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayiconsumer.controller.VolleyController.GetDataCallBack;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.AuntyLocationJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.LocationJSON;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.object.AuntyLocation;
import asia.share.superayiconsumer.object.Location;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.CheckServerAddressUtil;
import asia.share.superayiconsumer.util.CheckServerAddressUtil.CheckServerAddressResult;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.LocationUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.wheel.popwindow.AddressSelectPopWindow;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, the editor search action, forward and reverse
 * geocoding results, suggestion results and map movement, so all of these callbacks share the
 * fields below.
 */
public class HomeFragment extends Fragment implements
		android.view.View.OnClickListener, OnEditorActionListener,
		OnGetGeoCoderResultListener, OnGetSuggestionResultListener,
		OnItemClickListener
		, OnMapStatusChangeListener {
	
	public LinearLayout addressContainer;
	public EditText addressET;
	private EditText cityET;
	public Button addressBtn;
	private ListView searchResultList;
	private RelativeLayout gpsBtn;
	private ImageButton delTextBtn;
	private RelativeLayout touchDetector;
	private MapView mMapView;
	public BaiduMap mBaiduMap;
	View rootView;
	private LocationClient mLocClient;
	private BitmapDescriptor mCurrentMarker, auntyBitmap;
	private MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	/**
	 * Set to true by any touch on the touch detector, and cleared by the popup, the search action
	 * and the zoom methods; while true, confirmAddress reverse geocodes the map centre instead of
	 * keeping the typed address.
	 */
	private boolean isDragged = false;
	/**
	 * The most recent location fix; it is null until the first callback, and zoomToGPSLocation
	 * dereferences it without a check.
	 */
	private BDLocation gpsLocation;
	/**
	 * District, street and street number joined from the fix, or "" when the fix carries no
	 * address string.
	 */
	private String gpsPoi;

	private GeoCoder geocoder;
	/**
	 * Point most recently sent for reverse geocoding; a failed reverse geocode retries with this
	 * same point.
	 */
	private LatLng ptCenter;
	private Location mapCenterLocation;

	private SuggestionSearch suggestionSearch;
	private BaiduMapSearchResultAdapter suggestionSearchAdapter;
	MainContainerActivity activity;
	/**
	 * Set by a popup selection so that the next suggestion result does not reopen the result list.
	 */
	boolean isSelectResult = false;
	/**
	 * Set by a successful reverse geocode so that the next suggestion result is ignored;
	 * onGetSuggestionResult clears it.
	 */
	boolean isGeoSearchResult = false;
	/**
	 * Reset to 0 by both confirm methods; with a limit of 2, a first failure retries once and a
	 * second failure shows a prompt.
	 */
	private int reverseGeocodeRetryTimes = 0;
	private final int REVERSE_GEOCODE_RETRY_TIMES_LIMIT = 2;
	/**
	 * Milliseconds to wait for the first location fix before falling back to the last known
	 * location.
	 */
	private final long GPS_TIMEOUT = 5000;
	private Handler zoomToLastKnownHandler;
	/**
	 * Replaced on each server response; holds server locations followed by the generated ones.
	 */
	private ArrayList<AuntyLocation> auntyLocations = new ArrayList<AuntyLocation>();
	/**
	 * Regenerated only when getAuntyLocation sees the centre move far enough, so the extra markers
	 * stay put for small moves.
	 */
	private ArrayList<AuntyLocation> fakeAuntyLocations;
	private ImageView locationMarker;
	private TextView locationMarkerHintText;
	private ImageView locationMarkerHint;
	private AnimationSet locationMarkerAnimationSet;
	private AnimationSet locationMarkerHintAnimationSet;
	/** Process Last Known Location in onResume if true */
	private static boolean isProcessLastKnownRequired = false;	
	/** Process GPS Location in onResume if true */
	private static boolean isProcessGPSrequired = false;
	/** = true while the initial zoom to the GPS location is still pending */
	private static boolean isInitiateGPSLocationZoomRequired = false;
	/** = true if it is too late to GPS zoom on the GPS result screen (i.e. after timeout) */
	private static boolean tooLateToZoomToGPS = false;
	/** To indicate if this fragment is on top */
	public static boolean onTop = true;
	/**
	 * Centre, in converted (GCJ-02) coordinates, around which fakeAuntyLocations was last
	 * generated; null until the first call.
	 */
	private LatLng previousFakeAuntyLatLng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment manager attaches the returned view.
		rootView = inflater.inflate(R.layout.home_view, null);
		activity = (MainContainerActivity) getActivity();

		// 地址输入
		addressContainer = (LinearLayout) rootView
				.findViewById(R.id._ADDRESS_CONTAINER);
		addressET = (EditText) rootView.findViewById(R.id._ADDRESS_TEXT);
		// Not focusable, so the field cannot be typed into directly; its text is set by code from
		// the popup, geocoding and stored records.
		addressET.setFocusable(false);
		cityET = (EditText) rootView.findViewById(R.id._CITY_TEXT);
		addressBtn = (Button) rootView.findViewById(R.id._ADDRESS_BTN);
		
		// 地点搜索结果
		searchResultList = (ListView) rootView.findViewById(R.id._SEARCH_RESULT);
		gpsBtn = (RelativeLayout) rootView.findViewById(R.id._GPS_BTN);
		delTextBtn = (ImageButton) rootView.findViewById(R.id._DEL_TEXT_BTN);
		locationMarker = (ImageView) rootView.findViewById(R.id._MAP_CENTER_INDICATOR);
		locationMarkerHint = (ImageView) rootView.findViewById(R.id._INDICATOR_HINT);
		locationMarkerHintText = (TextView) rootView.findViewById(R.id._INDICATOR_HINT_TEXT);
		touchDetector = (RelativeLayout) rootView.findViewById(R.id._TOUCH_DETECTOR);
		
		// The animation sets must exist before the map status listener is registered, because its
		// callbacks start them.
		initMapAnimationSet();
		
		// 地图初始化
		isFirstLoc = true;
		LocationMode mCurrentMode = LocationMode.NORMAL;
		mMapView = (MapView) rootView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		// 16.5 is the zoom level used for every recentring in this class.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.5f));
		mBaiduMap.setOnMapStatusChangeListener(this);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span is requested, but the listener stops the client after its first
		// callback, so in practice one fix is delivered.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// These flags are static and outlive a destroyed instance, so each new view resets them
		// before the timer and listener can read them.
		isProcessLastKnownRequired = false;
		isProcessGPSrequired = false;
		isInitiateGPSLocationZoomRequired = false;
		tooLateToZoomToGPS = false;
		zoomToLastKnownHandler = new Handler();
		// After GPS_TIMEOUT, if the initial GPS zoom is still pending, marks it as too late so a
		// later fix will not move the map, and zooms to the last known record now or on the next
		// resume.
		zoomToLastKnownHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isInitiateGPSLocationZoomRequired){
					tooLateToZoomToGPS = true;
					if(onTop){
						zoomToLastKnownLocation();
					} else {
						isProcessLastKnownRequired = true;
					}
				}
			}
			
		}, GPS_TIMEOUT);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// The own-location layer is kept off; location data is still passed to it in the listener.
		mBaiduMap.setMyLocationEnabled(false);

		geocoder = GeoCoder.newInstance();
		geocoder.setOnGetGeoCodeResultListener(this);
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		
		// Cleared and then set again: when a last order is on record, the map starts there and no
		// GPS zoom is waited for; otherwise the first fix, or the timeout, decides.
		isInitiateGPSLocationZoomRequired = false;

		// 判断是否有最后订单
		if (isLastOrderPresent()) {
			zoomToLastOrderLocation();
		} else {
			isInitiateGPSLocationZoomRequired = true;
		}
		// Returning false lets the map still receive the gesture; the touch only records the drag
		// and tells the activity that the address is no longer ready.
		touchDetector.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isDragged = true;
				Message msg = Message.obtain(activity.sendBookingHandler);
				msg.what = MainContainerActivity.SendBookingHandler.ADDRESS_NOT_READY;
				activity.sendBookingHandler.sendMessage(msg);
				return false;
			}
		});

		// 绑定监听器
		addressET.setOnEditorActionListener(this);
		addressBtn.setOnClickListener(this);
		searchResultList.setOnItemClickListener(this);
		gpsBtn.setOnClickListener(this);
		delTextBtn.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		// Runs a zoom that was deferred while paused; a pending last-known zoom takes precedence
		// over a pending GPS zoom, and each flag is cleared once it has been handled.
		onTop = true;
		mMapView.onResume();
		if(!isProcessLastKnownRequired){
			if(isProcessGPSrequired){
				zoomToGPSLocation();
				isProcessGPSrequired = false;
			}
		} else {
			zoomToLastKnownLocation();
			isProcessLastKnownRequired = false;
		}
		
		super.onResume();
		AndroidSettingHelper.closeInputKeyBoard(addressET, getActivity());
	}

	@Override
	public void onPause() {
		onTop = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The location client is stopped and mMapView is nulled so that listener callbacks after
		// destruction return early. The pending GPS timeout is removed with them.
		zoomToLastKnownHandler.removeCallbacksAndMessages(null);
		suggestionSearch.destroy();
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		geocoder.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The GPS button recentres on the current fix. Both the clear button and the address
		// button open the address popup, prefilled with the current text and given this fragment;
		// the clear button also hides the suggestion list.
		if (v == gpsBtn) {
			zoomToMyLocation();
		} else {
			if (v == delTextBtn) {
				AddressSelectPopWindow addressSelect = new AddressSelectPopWindow(getActivity(), this);
				addressSelect.setAddress(addressET.getText().toString());
				addressSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				searchResultList.setVisibility(View.GONE);
			} else if(v == addressBtn){
				AddressSelectPopWindow addressSelect = new AddressSelectPopWindow(getActivity(), this);
				addressSelect.setAddress(addressET.getText().toString());
				addressSelect.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			}
		}
	}

	@Override
	//点击键盘回车键
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 自动搜索
		if ( actionId == EditorInfo.IME_ACTION_SEARCH) {
			isDragged = false;
			Message msg = Message.obtain(activity.sendBookingHandler);
			msg.what = MainContainerActivity.SendBookingHandler.ADDRESS_READY;
			activity.sendBookingHandler.sendMessage(msg);
			
			Message msg2 = Message.obtain(activity.sendBookingHandler);
			msg2.what = MainContainerActivity.SendBookingHandler.LATLNG_NOT_READY;
			activity.sendBookingHandler.sendMessage(msg2);
			
			setGeoPointByAddress();
			searchResultList.setVisibility(View.GONE);
			getActivity().getSupportFragmentManager()
					.findFragmentByTag("choose_time_fragment_key");
			
			confirmAddressWithoutSetAunty();
		}
		// Returning false leaves the default editor action handling in place.
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure only a prompt is shown, so LATLNG_READY is not sent and the order keeps its
		// previous coordinates.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			PromptUtil.showLong(getActivity(), "抱歉，未能找到结果");
		} else {
			if (mBaiduMap != null){
				mBaiduMap.clear();
			}
			Message msg2 = Message.obtain(activity.sendBookingHandler);
			msg2.what = MainContainerActivity.SendBookingHandler.LATLNG_READY;
			activity.sendBookingHandler.sendMessage(msg2);
			// Assumes the activity already holds an Order; the confirm methods create one when the
			// map centre is valid.
			activity.getOrder().orderLat = result.getLocation().latitude;
			activity.getOrder().orderLng = result.getLocation().longitude;
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLngZoom(result.getLocation(), 16.5f));
			getAuntyLocation(result.getLocation().latitude, result.getLocation().longitude);
			Fragment chooseTimeFragment = getActivity().getSupportFragmentManager()
					.findFragmentByTag("choose_time_fragment_key");
			checkAddress();
			// For servers other than HIGH_END, the choose-time view is hidden and BOOKING_VIEW is
			// shown at once. For HIGH_END, this depends on the result of checkAddress.
			if(activity.getServerType() != SERVER_TYPE.HIGH_END){
				// Requires the choose-time fragment to be added under its tag with a created view,
				// otherwise this dereference fails.
				chooseTimeFragment.getView().setVisibility(View.INVISIBLE);
				activity.toggleFragment(MainContainerActivity.BOOKING_VIEW);
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The order is refreshed with the reverse-geocoded coordinates whenever a location is
		// present, even if the result carries an error, and the price is then rechecked.
		if(result != null && result.getLocation() != null && activity != null){
			if(activity.getOrder() == null){
				activity.setOrder(new Order(DataTypeHelper.editTextData2String(cityET),DataTypeHelper.editTextData2String(addressET),
						result.getLocation().latitude, result.getLocation().longitude));
			} else {
				activity.getOrder().orderInitData(DataTypeHelper.editTextData2String(cityET), DataTypeHelper.editTextData2String(addressET), 
						result.getLocation().latitude, result.getLocation().longitude);
			}
			activity.checkPrice();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			isGeoSearchResult = true;
			 //获取反向地理编码结果
			String recognizedAddress;
			// The address of the first POI is preferred; the formatted address of the result is
			// used when there are no POIs.
			if(result != null && result.getPoiList() != null && result.getPoiList().size() > 0){
				PoiInfo info = result.getPoiList().get(0);
				recognizedAddress = info.address;
			} else {
				recognizedAddress = result.getAddress();
			}
			if(activity.getOrder() != null){
				activity.getOrder().serviceAddress = recognizedAddress;
			}
			Message msg = Message.obtain(activity.sendBookingHandler);
			msg.what = MainContainerActivity.SendBookingHandler.ADDRESS_READY;
			activity.sendBookingHandler.sendMessage(msg);
			
			AndroidSettingHelper.setEditTextStringWithSelection(addressET, recognizedAddress);
			AndroidSettingHelper.closeInputKeyBoard(addressET, getActivity());
			searchResultList.setVisibility(View.GONE);
		} else {
			// Example: the first failure makes the count 1, which is below 2, so the same ptCenter
			// is retried; a second failure makes it 2 and shows the prompt instead.
			reverseGeocodeRetryTimes++;
			if(reverseGeocodeRetryTimes < REVERSE_GEOCODE_RETRY_TIMES_LIMIT){
				geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			} else {
				PromptUtil.showShort(getActivity(), "抱歉，未能找到结果");
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A result with no suggestions is ignored and leaves both flags as they are.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}

		// The list is shown only when neither flag is set. A popup selection suppresses exactly
		// one result. After a reverse geocode, the next result is dropped and isSelectResult is
		// left untouched.
		if (!isGeoSearchResult){
			if (!isSelectResult) {
				searchResultList.setVisibility(View.VISIBLE);
				suggestionSearchAdapter = new BaiduMapSearchResultAdapter(
						res.getAllSuggestions(), getActivity());
				searchResultList.setAdapter(suggestionSearchAdapter);
			}
			isSelectResult = false;
		}
		isGeoSearchResult = false;

	}
	
	/**
	 * Called with the popup's choice. It sends the ready messages, fills the fields and starts a
	 * forward geocode. The confirm calls then use the map centre from before the geocode moves the
	 * map, so onGetGeoCodeResult later overwrites the order's coordinates.
	 */
	public void receiverPopWindowData(String city, String address){
		isSelectResult = true;
		// Cleared so that the confirm calls keep the chosen text instead of reverse geocoding the
		// map centre, unless the address is empty.
		isDragged = false;
		
		Message msg = Message.obtain(activity.sendBookingHandler);
		msg.what = MainContainerActivity.SendBookingHandler.ADDRESS_READY;
		activity.sendBookingHandler.sendMessage(msg);
		
		AndroidSettingHelper.setEditTextStringWithSelection(addressET, address);
		AndroidSettingHelper.closeInputKeyBoard(addressET, getActivity());
		cityET.setText(city);
		
		Message msg2 = Message.obtain(activity.sendBookingHandler);
		msg2.what = MainContainerActivity.SendBookingHandler.LATLNG_NOT_READY;
		activity.sendBookingHandler.sendMessage(msg2);
		
		setGeoPointByAddress();
		searchResultList.setVisibility(View.GONE);
		getActivity().getSupportFragmentManager()
				.findFragmentByTag("choose_time_fragment_key");
		
		confirmAddressWithoutSetAunty();
		// Unlike the search action, this also reloads the markers and rechecks the price for the
		// current centre.
		confirmAddress();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long arg) {
	}

	/**
	 * Precondition: gpsLocation is non-null. A fix with an address string fills city and address
	 * from GPS; a fix without one falls back to the last known record.
	 */
	private void zoomToGPSLocation(){
		if(gpsLocation.getAddrStr() != null){
			zoomToMyLocation();//根据GPS cood 地图缩放到根据GPS cood
			cityET.setText(gpsLocation.getAddrStr());
			AndroidSettingHelper.setEditTextStringWithSelection(addressET, gpsPoi);
			AndroidSettingHelper.closeInputKeyBoard(addressET, getActivity());
			if(getView() != null){
				getView().requestFocus();
			}
		} else {
			zoomToLastKnownLocation();
		}
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		locationMarkerHint.startAnimation(locationMarkerHintAnimationSet);
		locationMarkerHintText.startAnimation(locationMarkerHintAnimationSet);
		locationMarkerHint.setVisibility(View.VISIBLE);
		locationMarkerHintText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onMapStatusChange(MapStatus arg0) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// The centre marker bounces once after each finished move.
		locationMarker.startAnimation(locationMarkerAnimationSet);
		locationMarkerHint.setVisibility(View.INVISIBLE);
		locationMarkerHintText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds the marker bounce and the hint fade. The marker moves up 20% of its own height during
	 * 200 to 400 ms, then back down by the same amount during 400 to 600 ms, so it ends where it
	 * started; the hint fades from 0 to 1 over 200 ms.
	 */
	public void initMapAnimationSet(){
		Animation amUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,-0.2f
		);
		amUp.setDuration(200);
		amUp.setInterpolator(new DecelerateInterpolator());
		amUp.setRepeatCount(0);
		amUp.setStartOffset(200);
		
		Animation amDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0.2f
		);
		amDown.setDuration(200);
		amDown.setInterpolator(new AccelerateInterpolator());
		amDown.setRepeatCount(0);
		amDown.setStartOffset(400);
		
		// false makes each child keep its own interpolator (decelerate up, accelerate down)
		// instead of sharing one.
		locationMarkerAnimationSet = new AnimationSet(false);
		locationMarkerAnimationSet.addAnimation(amUp);
		locationMarkerAnimationSet.addAnimation(amDown);
		
		Animation amAlpha = new AlphaAnimation(0,1);
		amAlpha.setDuration(200);
		amAlpha.setRepeatCount(0);
		amAlpha.setStartOffset(0);
		
		locationMarkerHintAnimationSet = new AnimationSet(false);
		locationMarkerHintAnimationSet.addAnimation(amAlpha);
	}
	
	
	/**
	 * Takes the map centre as the service location, reverse geocodes it when needed, reloads the
	 * markers, writes the order and rechecks the price.
	 */
	public void confirmAddress(){
		reverseGeocodeRetryTimes = 0;
		LatLng latlng = mBaiduMap.getMapStatus().target;
		mapCenterLocation = new Location(latlng.latitude, latlng.longitude);
		// Both coordinates must truncate to a nonzero integer; for example, a centre of (22.54,
		// 114.05) truncates to (22, 114) and passes, while a latitude of 0.7 truncates to 0 and
		// only shows the prompt.
		if((int)mapCenterLocation.lat!=0 && (int)mapCenterLocation.lng!=0){
			ptCenter = new LatLng(mapCenterLocation.lat, mapCenterLocation.lng);
			
			// A typed or chosen address is kept unless the map was dragged since, or the field is
			// empty.
			if(isDragged || addressET.getText().toString().isEmpty()){
				geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}
			if(gpsLocation != null){
				// 如果 center 和 gps location 不在相近地点，视为用户查看其他地点，使用中点作为坐标而非GPS坐标
				LatLng gpsLocationLatLng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
				if(Math.abs(Math.abs(mapCenterLocation.lat) - Math.abs(gpsLocationLatLng.latitude)) <= 0.01
						&& Math.abs(Math.abs(mapCenterLocation.lng) - Math.abs(gpsLocationLatLng.longitude)) <= 0.01){
					getAuntyLocation(mapCenterLocation.lat, mapCenterLocation.lng);
				} else {
					getAuntyLocation(mapCenterLocation.lat, mapCenterLocation.lng);
				}
			} else {
				getAuntyLocation(mapCenterLocation.lat, mapCenterLocation.lng);
			}
			if(activity.getOrder() == null){
				activity.setOrder(new Order(DataTypeHelper.editTextData2String(cityET),DataTypeHelper.editTextData2String(addressET),
						mapCenterLocation.lat, mapCenterLocation.lng));
			} else {
				activity.getOrder().orderInitData(DataTypeHelper.editTextData2String(cityET), DataTypeHelper.editTextData2String(addressET), 
						mapCenterLocation.lat, mapCenterLocation.lng);
			}
			activity.checkPrice();
		} else {
			PromptUtil.showShort(getActivity(), "尚未定位成功，请稍后");
		}
	}
	/**
	 * Same centre handling and order update as confirmAddress, but without reloading the markers
	 * or checking the price.
	 */
	public void confirmAddressWithoutSetAunty(){
		reverseGeocodeRetryTimes = 0;
		LatLng latlng = mBaiduMap.getMapStatus().target;
		mapCenterLocation = new Location(latlng.latitude, latlng.longitude);
		if((int)mapCenterLocation.lat!=0 && (int)mapCenterLocation.lng!=0){
			ptCenter = new LatLng(mapCenterLocation.lat, mapCenterLocation.lng);
			
			if(isDragged || addressET.getText().toString().isEmpty()){
				geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}
			if(activity.getOrder() == null){
				activity.setOrder(new Order(DataTypeHelper.editTextData2String(cityET),DataTypeHelper.editTextData2String(addressET),
						mapCenterLocation.lat, mapCenterLocation.lng));
			} else {
				activity.getOrder().orderInitData(DataTypeHelper.editTextData2String(cityET), DataTypeHelper.editTextData2String(addressET), 
						mapCenterLocation.lat, mapCenterLocation.lng);
			}
		} else {
			PromptUtil.showShort(getActivity(), "尚未定位成功，请稍后");
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The activity's home button stays disabled while the fix is processed and is enabled
			// again at the end.
			activity.disableHomeBtn();
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			double latitude, longitude;
			String city, poi;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			city = location.getCity();
			poi = "";
			if(location.getAddrStr() != null){
				poi = location.getDistrict()
					+ location.getStreet()
					+ location.getStreetNumber();
			}
			gpsLocation = location;
			gpsPoi = poi;
			// Only a fix with an address string and coordinates that truncate to nonzero integers
			// is saved as the last known location, and only such a fix sets isGPSLocated.
			if(location.getAddrStr() != null && (int)latitude!=0 && (int)longitude!=0){
				MainContainerActivity.isGPSLocated = true;
				// 记录本地数据库
				RecordDB.updateRecordTable(getActivity(), "last_known_lat", Double.toString(latitude));
				RecordDB.updateRecordTable(getActivity(), "last_known_lng", Double.toString(longitude));
				RecordDB.updateRecordTable(getActivity(), "last_known_city", city);
				RecordDB.updateRecordTable(getActivity(), "last_known_addr", poi);
			}
			// Stopped after the first callback, so later movement of the device does not update
			// the map.
			mLocClient.stop();
			// The initial zoom runs at most once, and only if the timeout has not already fallen
			// back; it is deferred to onResume when the fragment is not on top.
			if(!tooLateToZoomToGPS && isInitiateGPSLocationZoomRequired){
				isInitiateGPSLocationZoomRequired = false;
				if(onTop){
					zoomToGPSLocation();
				} else {
					isProcessGPSrequired = true;
				}
			}
			activity.enableHomeBtn();
		}
	}
	
	/**
	 * Does nothing until a fix exists; otherwise it animates to the fix, reverse geocodes it and
	 * reloads the markers there.
	 */
	private void zoomToMyLocation(){
		if(gpsLocation != null){
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude()),
					16.5f);
			mBaiduMap.animateMapStatus(u);
			ptCenter = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
			geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			isDragged = false;
			getAuntyLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude());
		}
	}

	/**
	 * map reposition to last known location record from local database
	 */
	private void zoomToLastKnownLocation() {
		// The home button is disabled while the stored record is applied.
		activity.disableHomeBtn();
		String _latitude, _longitude;
		String city, address;
		double latitude = 81.21876;
		double longitude = 173.010195;
		_latitude = RecordDB.getRecord(getActivity(), "last_known_lat");
		_longitude = RecordDB.getRecord(getActivity(), "last_known_lng");
		city = RecordDB.getRecord(getActivity(), "last_known_city");
		address = RecordDB.getRecord(getActivity(), "last_known_addr");
		// If either stored coordinate fails to parse, fixed fallback coordinates are used together
		// with an empty city and a placeholder address.
		try {
			latitude = Double.parseDouble(_latitude);
			longitude = Double.parseDouble(_longitude);
		} catch (NumberFormatException e) {
			latitude = 81.21876;
			longitude = 173.010195;
			city = "";
			address = "正在获取地址...";
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				latitude, longitude), 16.5f);
		cityET.setText(city);
		AndroidSettingHelper.setEditTextStringWithSelection(addressET, address);
		AndroidSettingHelper.closeInputKeyBoard(addressET, getActivity());
		mBaiduMap.animateMapStatus(u);
		isDragged = false;
		getAuntyLocation(latitude, longitude);
		activity.enableHomeBtn();
	}
	
	/**
	 * Same steps as zoomToLastKnownLocation but reads the last order keys, and leaves isDragged
	 * and the home button untouched.
	 */
	private void zoomToLastOrderLocation() {
		String _latitude, _longitude;
		String city, address;
		double latitude = 81.21876;
		double longitude = 173.010195;
		_latitude = RecordDB.getRecord(getActivity(), "last_order_lat");
		_longitude = RecordDB.getRecord(getActivity(), "last_order_lng");
		city = RecordDB.getRecord(getActivity(), "last_order_city");
		address = RecordDB.getRecord(getActivity(), "last_order_addr");
		try {
			latitude = Double.parseDouble(_latitude);
			longitude = Double.parseDouble(_longitude);
		} catch (NumberFormatException e) {
			latitude = 81.21876;
			longitude = 173.010195;
			city = "";
			address = "正在获取地址...";
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				latitude, longitude), 16.5f);
		cityET.setText(city);
		AndroidSettingHelper.setEditTextStringWithSelection(addressET, address);
		AndroidSettingHelper.closeInputKeyBoard(addressET, getActivity());
		mBaiduMap.animateMapStatus(u);
		getAuntyLocation(latitude, longitude);
	}

	/**
	 * The result arrives asynchronously in onGetGeoCodeResult.
	 */
	private void setGeoPointByAddress() {
		// Geo Search
		geocoder.geocode(new GeoCodeOption().city(cityET.getText().toString()).address(
				addressET.getText().toString()));
	}
	
	
	/**
	 * Removes every overlay on the map, then adds one marker per entry in auntyLocations after
	 * converting it from GCJ-02 back to the map's BD-09 coordinates.
	 */
	private void setAuntyLocation(){
		auntyBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_ayipin);
		if (mBaiduMap != null) {
			try {
				mBaiduMap.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for(int i=0; i<auntyLocations.size(); i++){
			Location mLoc = LocationUtil.convertGCJ02ToBD09(auntyLocations.get(i).lat, auntyLocations.get(i).lng);
			double lat = mLoc.lat;
			double lng = mLoc.lng;
			LatLng point = new LatLng(lat, lng);    
			OverlayOptions overlayOption = new MarkerOptions().position(point).icon(auntyBitmap);    
			//在地图上添加Marker，并显示  
			mBaiduMap.addOverlay(overlayOption);
		}
	}
	
	/**
	 * Converts the BD-09 map position to GCJ-02, sends it to the server, and redraws markers from
	 * the response when it arrives.
	 */
	private void getAuntyLocation(double mlat, double mlng){
		Location mLoc = LocationUtil.convertBD09ToGCJ02(mlat, mlng);
		double lat = mLoc.lat;
		double lng = mLoc.lng;
		// The extra markers are regenerated only when the centre moves more than 0.02 degrees on
		// either axis; for example, a move in latitude from 22.54 to 22.55 is only 0.01, so the
		// old ones are kept.
		if(previousFakeAuntyLatLng == null
				|| Math.abs(previousFakeAuntyLatLng.latitude - lat) > 0.02
				|| Math.abs(previousFakeAuntyLatLng.longitude - lng) > 0.02){
			previousFakeAuntyLatLng = new LatLng(lat, lng);
			setFakeAunties(3, lat, lng, 0.75, 22.49477, 22.68174, 113.80631, 114.35432);
		}
		VolleyController vc = new VolleyController();
		vc.getData(false, new GetDataCallBack() {
		    @Override
		    public void updateUI(JSONObject response, NetworkResponse rawResponse) {
		    	auntyLocations.clear();
		    	// The list is replaced by the parsed response rather than merged, so markers from
		    	// an earlier response disappear.
		    	auntyLocations = AuntyLocationJSON.getAuntyLocations(DataTypeHelper.getJSONArrayFromJSONObject(response, "response"));
		    	if(fakeAuntyLocations != null){
		    		auntyLocations.addAll(fakeAuntyLocations);
		    	}
		    	setAuntyLocation();
		    }
		}, 
		new ErrorHandlerCallBack() {
		    @Override
		    public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
		    	// On error only a prompt is shown, and the markers already on the map stay.
		    	PromptUtil.showShort(getActivity(), "获取坐标失败");
		    }
		}, 
		getActivity(), 
		Global.DOMAIN + "/api/v1" + "/ayi_locations", 
		Request.Method.POST, 
		LocationJSON.getLocationParams(lat, lng),
		null);
	}
	
	/**
	 * Randomly generated a given number of fake aunties for given area (map center)
	 * @param noOfFakeAunties = number of fake aunties to be generated
	 * @param mapCenterLat = latitude of map center
	 * @param mapCenterLng = longitude of map center
	 * @param squareRadius = square radius of the scatter area
	 * @param minLat = min latitude for all aunties gathering
	 * @param maxLat = max latitude for all aunties gathering
	 * @param minLng = min longitude for all aunties gathering
	 * @param maxLng = max longitude for all aunties gathering
	 */
	public void setFakeAunties(int noOfFakeAunties, 
			double mapCenterLat, double mapCenterLng, double squareRadius, 
			double minLat, double maxLat, double minLng, double maxLng){
		fakeAuntyLocations = new ArrayList<AuntyLocation>();
		for(int i = 0; i < noOfFakeAunties; i++){
			// Each generator is seeded with (i + 1) times the current time, so the aunties
			// generated in one call get different seeds.
			Random r = new Random((i + 1) *  System.currentTimeMillis());
			double ranOffset = (0.0 + (squareRadius - 0.0) * r.nextDouble()) / 100;
			int sign;
			if(Math.round(10000*ranOffset) % 2 == 1){
				sign = -1;
			} else {
				sign = 1;
			}
			double fakeLat = mapCenterLat + sign*ranOffset;
			ranOffset = (0.0 + (squareRadius - 0.0) * r.nextDouble()) / 100;
			if(Math.round(10000*ranOffset) % 2 == 1){
				sign = -1;
			} else {
				sign = 1;
			}
			double fakeLng = mapCenterLng + sign*ranOffset;
			AuntyLocation cynthia = new AuntyLocation(-1, -1, 
					fakeLat, fakeLng, 
					"fake", "", "", "", "");
			fakeAuntyLocations.add(cynthia);
		}
	}
	
	/**
	 * Indicate whether the last order record is present
	 * @return last order record is present = true
	 */
	public boolean isLastOrderPresent(){
		// Returns true only when both stored order coordinates parse as numbers; the parsed values
		// themselves are not used.
		String _latitude, _longitude;
		double latitude, longitude;
		boolean present;
		_latitude = RecordDB.getRecord(getActivity(), "last_order_lat");
		_longitude = RecordDB.getRecord(getActivity(), "last_order_lng");
		present = false;
		try {
			latitude = Double.parseDouble(_latitude);
			longitude = Double.parseDouble(_longitude);
			present = true;
		} catch (NumberFormatException e) {
			present = false;
		} catch(NullPointerException e){
			present = false;
		}
		return present;
	}
	
	/**
	 * To hide search result list
	 */
	public void hideSearchResultList(){
		searchResultList.setVisibility(View.GONE);
	}
	
	/**
	 * Indicate whether the search result list is visible
	 * @return search result list is visible = true
	 */
	public boolean isSearchResultListVisible(){
		return searchResultList.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * set the isDragged boolean value
	 * @param isDragged = true if user has dragged the map
	 */
	public void setIsDragged(boolean isDragged){
		this.isDragged = isDragged;
	}
	
	/**
	 * return the boolean value of isDragged
	 */
	public boolean getIsDragged(){
		return isDragged;
	}
	
	/**
	 * Return current content in {@link #addressET}
	 * @return content in {@link #addressET}
	 */
	public String getAddressETText(){
		return addressET.getText().toString();
	}
	
	/**
	 * Check valid address
	 */
	public void checkAddress(){
		// Looks up the choose-time fragment once; the callbacks below run when the address check
		// answers and update that fragment's progress bar.
		final Fragment chooseTimeFragment = getActivity().getSupportFragmentManager()
				.findFragmentByTag("choose_time_fragment_key");
		CheckServerAddressUtil.checkServerAddress(activity, 
				new CheckServerAddressResult() {
					
					@Override
					public void messageResult(String message) {
						// The server's message is shown in a dialog only for HIGH_END; for other
						// server types it is ignored.
						if(activity.getServerType() == SERVER_TYPE.HIGH_END){
							DialogUtil dialog = new DialogUtil(activity, R.style.custom_alert_dialog_style, R.layout.dialog_util, 
									activity.getResources().getString(R.string.tip), message);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					}
					
					@Override
					public void isResult(boolean isResult) {
						// A valid address enables the high end and, for HIGH_END, hides the
						// choose-time view and shows BOOKING_VIEW (other types were shown it by the
						// caller already). An invalid one disables it, and for HIGH_END it also
						// triggers onClickOneButton.
						ChooseTimeFragment choosetimeFragment = (ChooseTimeFragment)chooseTimeFragment;
						if(isResult){
							if(activity.getServerType() == SERVER_TYPE.HIGH_END){
								chooseTimeFragment.getView().setVisibility(View.INVISIBLE);
								activity.toggleFragment(MainContainerActivity.BOOKING_VIEW);
							}
							choosetimeFragment.progressBarSelect.setSupportEndHigh(true);
						} else {
							if(activity.getServerType() == SERVER_TYPE.HIGH_END){
								choosetimeFragment.progressBarSelect.onClickOneButton();
							}
							choosetimeFragment.progressBarSelect.setSupportEndHigh(false);
						}
						// Redraws the progress bar so the new high-end support state is shown.
						choosetimeFragment.progressBarSelect.invalidate();
					}
				});
	}
	
}
