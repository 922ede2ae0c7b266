/*
 * Shows a bottom popup where the user changes an order's date, start hour, work duration and
 * address, then confirms. Three wheels are fed from arrays that todayData derives from the current
 * hour. Whenever an upstream choice changes, the wheel listeners rebuild the downstream arrays and
 * reset those wheels. Typing in the address field requests suggestions for the located city, and
 * confirming geocodes the typed address and builds a draft order from the wheels. After a second
 * confirmation the draft is copied into the caller's order and the caller's handler is signalled;
 * dismiss releases location polling, suggestion search and the geocoder.
 */
package asia.share.wheel.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayiconsumer.OrderDetailActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.adapter.BaiduMapSearchResultAdapter;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.util.TimeUtil;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.OnWheelChangedListener;
import asia.share.wheel.widget.WheelView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as click, geocode, suggestion, list item and location listener, so all these
 * callbacks share the fields below.
 */
public class ModifyOrderDetailPopupWindow extends PopupWindow implements View.OnClickListener,OnGetGeoCoderResultListener,OnGetSuggestionResultListener,AdapterView.OnItemClickListener,BDLocationListener{

    private TextView btnCancel;
    private TextView btnConfirm;
    private EditText addressET;
    private TextView tvTitle;
    private View mMenuView;
    /**
     * Used for adapters, prompts and dialogs; onGetSuggestionResult casts it to Activity, so the
     * popup has to be built with an Activity.
     */
    private Context context;

    private ImageButton delTextBtn;

    private WheelView wheelViewDate;
    private WheelView wheelViewServiceTime;
    private WheelView wheelViewWorkTime;
    /**
     * True while today still has bookable hours, that is while the current hour is 18 or earlier;
     * todayData sets it and the date listener branches on it.
     */
    private boolean isShowToday = true;
    /**
     * City passed to suggestion search and geocoding; it keeps this default until
     * onReceiveLocation gets a fix that names a city.
     */
    private String city = "中国";
    /**
     * Address last set from the order or from a picked suggestion; the text watcher requests
     * suggestions only when the field text differs from it.
     */
    private String address ;
    /**
     * Owner's handler, messaged only after the user confirms the change in the dialog.
     */
    private Handler modifyHandler;

    // 搜索结果list
    private ListView searchResultList;
    private List<SuggestionResult.SuggestionInfo> suggestionInfos;
    // 搜索结果适配器
    private BaiduMapSearchResultAdapter suggestionSearchAdapter;
    private SuggestionSearch suggestionSearch;
    private GeoCoder geocoder;
    private LocationClient mLocationClient;

    /**
     * Word flip data source
     */
    private String[] allDaysDisplayedList = { "今天", "明天", "后天" };

    /**
     * Date labels on the date wheel: all three while today is bookable, else only tomorrow and the
     * day after; modifyOrder tells these cases apart by the length.
     */
    private String[] validDaysDisplayedList = null;

    private String[] allServiceHoursDisplayedList = { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00" };
    private int[] allServiceHoursList = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };

    private String[] validServiceHoursDisplayedList = null;
    /**
     * Start hours parallel to validServiceHoursDisplayedList index for index; behind a '即时' label
     * it keeps the real hour, and modifyOrder reads the start hour from here.
     */
    private int[] validServiceHoursList = null;

    private String[] allWorkDurationsDisplayedList = { "2", "3", "4", "5" };

    /**
     * Duration labels in hours, always a leading part of allWorkDurationsDisplayedList; todayData
     * and the hour listener cut it so that start plus the longest duration ends by 21:00.
     */
    private String[] validWorkDurationsDisplayedList = null;

    /**
     * First hour selectable today: the current hour plus one, raised to 8 if lower.
     */
    private int hours;

    /**
     * Coordinates of the geocoded address, set just before modifyOrder reads them.
     */
    private LatLng latLng;

    /**
     * The caller's order; onGetGeoCodeResult swaps a blank draft into this field while modifyOrder
     * runs, then restores it.
     */
    private Order order;

    /**
     * order.serviceAddress seeds both the address field and the address field value the text
     * watcher compares against.
     */
    public ModifyOrderDetailPopupWindow(final Context context,Order order, Handler handler) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.change_order_detail_time, null);
        this.modifyHandler = handler;
        this.order = order;
        address = order.serviceAddress;
        this.context = context;
        this.setContentView(mMenuView);
        // 设置弹出窗口的宽和高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 设置弹出窗口的动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xfcfcfc);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(dw);
        // These run after context, order and handler are stored because they read them;
        // initLocalCity starts location polling at once.
        initView();
        initWheelData();
        initLocalCity();
    }

    /**
     * Initialize the interface
     */
    public void initView() {
        tvTitle = (TextView) mMenuView.findViewById(R.id._TITLE_TEXT);
        tvTitle.setText(context.getResources().getString(R.string.modify_order));
        addressET = (EditText) mMenuView.findViewById(R.id._ADDRESS_TEXT);
        // Set before the watcher is attached, so the initial address starts no suggestion request.
        addressET.setText(order.serviceAddress);

        btnCancel = (TextView) mMenuView.findViewById(R.id.return_but);
        btnCancel.setOnClickListener(this);
        btnConfirm = (TextView) mMenuView.findViewById(R.id.sure_but);
        btnConfirm.setOnClickListener(this);

        delTextBtn = (ImageButton) mMenuView.findViewById(R.id._DEL_TEXT_BTN);
        delTextBtn.setOnClickListener(this);

        searchResultList = (ListView) mMenuView.findViewById(R.id._SEARCH_RESULT);
        searchResultList.setOnItemClickListener(this);
        // Created here and destroyed in dismiss.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        addressET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text equal to address, such as a just-picked suggestion, is skipped; any other
                // edit, clearing included, sends the whole text as keyword for the current city.
                if(!address.equals(addressET.getText().toString())){
                    suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(addressET.getText().toString()).city(city));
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

    /**
     * Initializes the wheel data
     */
    public void initWheelData() {
        // The valid arrays have to be filled before the adapters below are built from them.
        todayData();
        wheelViewDate = (WheelView) mMenuView.findViewById(R.id.date_wheel);

        wheelViewDate.setViewAdapter(new ArrayWheelAdapter<String>(context, validDaysDisplayedList));
        wheelViewDate.setVisibleItems(6);

        wheelViewServiceTime = (WheelView) mMenuView.findViewById(R.id.time_wheel);
        wheelViewServiceTime.setViewAdapter(new ArrayWheelAdapter<String>(context, validServiceHoursDisplayedList));
        wheelViewServiceTime.setVisibleItems(6);

        wheelViewWorkTime = (WheelView) mMenuView.findViewById(R.id.work_time);
        wheelViewWorkTime.setViewAdapter(new ArrayWheelAdapter<String>(context, validWorkDurationsDisplayedList));
        wheelViewWorkTime.setVisibleItems(6);

        // Listeners are attached only after all three wheels have adapters.
        listenter();
    }

    /**
     * Derives today's wheel arrays from the device clock. Example at 14:xx: hours becomes 15, the
     * start wheel gets five entries '即时', '16:00' to '19:00' backed by 15 to 19, and 20 − 15 = 5
     * gives all four durations. From 19:xx on, hours exceeds 19 and the full lists for later days
     * are used.
     */
    public void todayData() {
        Date date = new Date();
        // getHours reads the local hour of the device, 0 to 23.
        hours = date.getHours();
        hours++;
        if (hours <= 19) {
            if (hours <= 8) {
                // Before 8:00 the list starts at 8:00; e.g. at 5:xx hours is 6, raised to 8,
                // giving twelve entries 8:00 to 19:00.
                hours = 8;
            }

            validDaysDisplayedList = new String[] { allDaysDisplayedList[0], allDaysDisplayedList[1], allDaysDisplayedList[2] };

            // One entry per hour from hours to 19 inclusive.
            int userTodayTime = (19 - hours) + 1;
            int currentHour = date.getHours();

            validServiceHoursDisplayedList = new String[userTodayTime];
            validServiceHoursList = new int[userTodayTime];

            for (int i = 0; i < validServiceHoursDisplayedList.length; i++) {
                // From 8:xx to 18:xx the first entry reads '即时' but stands for the next full hour
                // (15 at 14:xx), so the second label is hours + 1; before 8:00 no such entry
                // appears.
                if (currentHour > 7) {
                    if (i == 0) {
                        validServiceHoursDisplayedList[i] = "即时";
                    } else {
                        validServiceHoursDisplayedList[i] = (hours + i) + ":00";
                    }
                } else {
                    validServiceHoursDisplayedList[i] = (hours + i) + ":00";
                }

                validServiceHoursList[i] = hours + i;
            }

            // Item i of the duration list is i + 2 hours, so keeping 20 − hours items ends the
            // longest choice at 21:00; e.g. hours 17 gives 3 items '2', '3', '4'.
            int userWorkTime = (21 - hours) - 1;

            if (userWorkTime >= 5) {
                validWorkDurationsDisplayedList = allWorkDurationsDisplayedList;
            } else {
                validWorkDurationsDisplayedList = new String[userWorkTime];

                for (int i = 0; i < validWorkDurationsDisplayedList.length; i++) {
                    validWorkDurationsDisplayedList[i] = allWorkDurationsDisplayedList[i];
                }
            }

            isShowToday = true;
        } else {
            isShowToday = false;

            // Indices in this two-entry list are one day later than in the three-entry list;
            // modifyOrder adds one day for that.
            validDaysDisplayedList = new String[] { allDaysDisplayedList[1], allDaysDisplayedList[2] };
            validServiceHoursDisplayedList = allServiceHoursDisplayedList;
            validServiceHoursList = allServiceHoursList;
            validWorkDurationsDisplayedList = allWorkDurationsDisplayedList;
        }
    }

    /**
     * Wires the cascade: the date wheel rebuilds hours and durations, and the hour wheel rebuilds
     * durations. Each rebuild goes through updateWheel, which puts the rebuilt wheel back on its
     * first entry.
     */
    public void listenter() {
        wheelViewDate.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, Object newValue) {
                // An Integer newValue is read as the newly selected date index.
                if (newValue instanceof Integer) {
                    if (isShowToday) {
                        // Index 0 is today; its lists are recomputed from the current clock rather
                        // than reused.
                        if (Integer.parseInt(newValue.toString()) == 0) {
                            todayData();
                            // From 19:00 on today is dropped: the date wheel then starts at tomorrow.
                            updateWheel(wheelViewDate, validDaysDisplayedList);
                            updateWheel(wheelViewServiceTime, validServiceHoursDisplayedList);
                            updateWheel(wheelViewWorkTime, validWorkDurationsDisplayedList);
                        } else {
                            // Any later day offers every hour and every duration.
                            validServiceHoursDisplayedList = allServiceHoursDisplayedList;
                            validServiceHoursList = allServiceHoursList;
                            validWorkDurationsDisplayedList = allWorkDurationsDisplayedList;
                            updateWheel(wheelViewServiceTime, validServiceHoursDisplayedList);
                            updateWheel(wheelViewWorkTime, validWorkDurationsDisplayedList);
                        }
                    } else {
                        // Without today both remaining days take the full lists, so the index
                        // needs no check.
                        validServiceHoursDisplayedList = allServiceHoursDisplayedList;
                        validServiceHoursList = allServiceHoursList;
                        validWorkDurationsDisplayedList = allWorkDurationsDisplayedList;
                        updateWheel(wheelViewServiceTime, validServiceHoursDisplayedList);
                        updateWheel(wheelViewWorkTime, validWorkDurationsDisplayedList);
                    }
                } else {
                    // For any other value the index is not read: with today shown, today's lists
                    // are rebuilt; otherwise only the hour lists are reset and the durations stay
                    // as they were.
                    if (isShowToday) {
                        todayData();
                        updateWheel(wheelViewServiceTime, validServiceHoursDisplayedList);
                        updateWheel(wheelViewWorkTime, validWorkDurationsDisplayedList);
                    } else {
                        validServiceHoursDisplayedList = allServiceHoursDisplayedList;
                        validServiceHoursList = allServiceHoursList;
                        updateWheel(wheelViewServiceTime, validServiceHoursDisplayedList);
                    }
                }
            }
        });

        // Recomputes the durations for the chosen start hour h as 20 − h items, capped at the full
        // four.
        wheelViewServiceTime.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, Object newValue) {
                int userWorkTime = 0;

                // A plain label yields its hour from the text before ':', e.g. '17:00' gives 17,
                // then 3 items '2', '3', '4' ending by 21:00.
                if (!validServiceHoursDisplayedList[Integer.parseInt(newValue.toString())].equals("即时")) {
                    userWorkTime = 21 - (Integer.valueOf(validServiceHoursDisplayedList[Integer.parseInt(newValue.toString())].split("\\:")[0])) - 1;
                } else {
                    // The immediate entry starts at the hour kept in the parallel hour list
                    userWorkTime = 21 - validServiceHoursList[Integer.parseInt(newValue.toString())] - 1;
                }

                if (userWorkTime >= 5) {
                    validWorkDurationsDisplayedList = allWorkDurationsDisplayedList;
                } else {
                    validWorkDurationsDisplayedList = new String[userWorkTime];

                    for (int i = 0; i < validWorkDurationsDisplayedList.length; i++) {
                        validWorkDurationsDisplayedList[i] = allWorkDurationsDisplayedList[i];
                    }
                }

                // The duration wheel returns to its first entry after every hour change.
                updateWheel(wheelViewWorkTime, validWorkDurationsDisplayedList);
            }
        });
    }

    /**
     * Builds a fresh adapter over datas and selects index 0, so an index kept from a longer list
     * cannot point past the new one.
     */
    private void updateWheel(WheelView wheel, String[] datas) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, datas);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        if (v == delTextBtn) {
            // Clearing also fires the text watcher, which requests suggestions for the empty text
            // unless address is itself empty.
            AndroidSettingHelper.setEditTextStringWithSelection(addressET, "");
        } else if (v == btnCancel) {
            dismiss();
        }else if(v == btnConfirm){
            if(addressET.getText().length() == 0){
                PromptUtil.showLong(context, "地址不能为空");
                return;
            }
            
            // A fresh GeoCoder is made per confirmation, the previous one destroyed. The result
            // arrives in onGetGeoCodeResult, which alone goes on to modifyOrder.
            if(geocoder != null){
                geocoder.destroy();
            }
            geocoder = GeoCoder.newInstance();
            geocoder.setOnGetGeoCodeResultListener(this);
            // The result arrives in onGetGeoCodeResult; the city is the located one, or the
            // default until a city is located.
            geocoder.geocode((new GeoCodeOption()).city(city).address(addressET.getText().toString()));
        }
    }

    /**
     *  Modify order information
     */
    private void modifyOrder(){

        Date dateTime = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        // Two entries mean today was dropped, so index 0 is tomorrow; index 1 ('后天') then adds two
        // days.
        if (validDaysDisplayedList.length == 2) {
            cal.add(Calendar.DAY_OF_MONTH, wheelViewDate.getCurrentItem() + 1);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, wheelViewDate.getCurrentItem());
        }

        // The hour comes from the parallel int list, so '即时' maps to its real hour; minutes and
        // seconds are zeroed.
        cal.set(Calendar.HOUR_OF_DAY, validServiceHoursList[wheelViewServiceTime.getCurrentItem()]);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        order.startTime = CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(cal);
        // End is start plus the duration label read as hours; Calendar.add carries over into the
        // next day if needed.
        cal.add(Calendar.HOUR_OF_DAY, Integer.valueOf(validWorkDurationsDisplayedList[wheelViewWorkTime.getCurrentItem()]));

        order.endTime = CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(cal);
        order.serviceAddress = addressET.getText().toString();
        // latLng has to be set before this runs.
        order.orderLat = latLng.latitude;
        order.orderLng = latLng.longitude;
    }

    /**
     *  Initializes the location information
     */
    private void initLocalCity(){
        // 声明LocationClient类
        mLocationClient = new LocationClient(context);
        // 注册监听函数
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Location is polled every 1000 ms until onReceiveLocation gets a city and stops the
        // client, or the popup is dismissed.
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        if(result.getLocation() != null){
            latLng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
            
            // The choice is written into a draft; the caller's order takes it only when the user
            // confirms the dialog below.
            final Order shared = order;
            // modifyOrder writes through the order field, so a blank Order is swapped in and the
            // shared reference is restored right after.
            order = new Order(null, null, null, null, 0, 0, false);
            modifyOrder();
            final Order draft = order;
            order = shared;
            
            String timeStr = "";

            // If either time fails to format, the dialog shows no time.
            String startTime = TimeUtil.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(draft.startTime, true);
            String endTime = TimeUtil.getCalendarByyyyyMMddTHHmmssZTimeWithAYiStandar(draft.endTime, false);

            if (startTime != null && endTime != null) {
                timeStr = startTime + " - " + endTime;
            }
            // 显示订单确定页面
            DialogConfirmCancelUtil dialogConfirmCancelUtil = new DialogConfirmCancelUtil(
                    context, R.style.custom_alert_dialog_style,
                    R.layout.custom_opengps_dialog, "修改订单", "请确认您修改订单！\n 时间："+timeStr+"\n地址："+addressET.getText().toString(), new DialogConfirmCancelUtil.DialogConfirmCallback() {
                        @Override
                        public void onConfirmClicked() {
                            // The owner's handler receives what = 1 only from this confirm
                            // callback, once the draft is in the order.
                            order.setTime(draft.startTime, draft.endTime);
                            order.orderInitData(order.city, draft.serviceAddress, draft.orderLat, draft.orderLng);
                            modifyHandler.sendEmptyMessage(OrderDetailActivity.MSG_MODIFIY_ORDER);
                        }
                    });
            dialogConfirmCancelUtil.setCanceledOnTouchOutside(false);
            dialogConfirmCancelUtil.show();
        }else{
            PromptUtil.showLong(context, "获取路径失败！请重新输入地址");
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    /**
     * Query search results
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }

        if (suggestionInfos == null) {
            suggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
        }

        suggestionInfos.clear();
        suggestionInfos = suggestionResult.getAllSuggestions();
        if (suggestionInfos.size() > 0) {
            searchResultList.setVisibility(View.VISIBLE);
        } else {
            searchResultList.setVisibility(View.GONE);
        }

        // This cast needs the popup to be built with an Activity context.
        suggestionSearchAdapter = new BaiduMapSearchResultAdapter(suggestionInfos, (Activity) context);
        searchResultList.setAdapter(suggestionSearchAdapter);
        suggestionSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuggestionResult.SuggestionInfo result = suggestionSearchAdapter.results.get(position);
        if (result != null) {
            searchResultList.setVisibility(View.GONE);
            // address is set before the text, so the watcher sees equal text and starts no new
            // search for the picked suggestion.
            address = result.key;
            addressET.setText(address);
        }
    }

    /**
     * The popup is not shown again: location polling and the searches end with it.
     */
    @Override
    public void dismiss() {
        mLocationClient.stop();
        suggestionSearch.destroy();
        if(geocoder != null){
            geocoder.destroy();
        }
        super.dismiss();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if(location != null){
            if(location.getCity() != null){
                city = location.getCity();
                mLocationClient.stop();
            }
        }
    }
}
