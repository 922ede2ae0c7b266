/*
 * Drives the booking screen for part-time, high-end and recurrence orders, writing every choice
 * into the order held by MainContainerActivity. onCreateView wires the views, then initCalendar
 * picks a default start time through setDate, which builds timeInfo, copies start and end into the
 * order and asks for a price; the preferred-ayi gallery is then loaded with those times. The plus
 * and minus buttons change the hours or the weekly days, and the text watchers on the time and day
 * buttons query the price again after each change. Sending checks address, time and login, then
 * posts ORDER_SENT to the activity's SendBookingHandler.
 */
package asia.share.superayiconsumer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.IndrocutActivity;
import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.MainContainerActivity.SERVER_TYPE;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.adapter.PreferenceAyiImageAdapter;
import asia.share.superayiconsumer.adapter.RecurrenceTypeGalleryAdapter;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.AyiJSON;
import asia.share.superayiconsumer.model.EnableInitialUserDiscountJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.Ayi;
import asia.share.superayiconsumer.object.EnableInitialUserDiscount;
import asia.share.superayiconsumer.object.TimeInfo;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.CheckServerAddressUtil;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PriceQueryUtil;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingFragment extends Fragment implements View.OnClickListener, TextWatcher {

	/**
	 * Set in onCreate; initViews and most other methods read it, so onCreate has to run before
	 * onCreateView.
	 */
	private MainContainerActivity activity;

	/**
	 * Codes for the recurrence gallery; initRecurrenceGallery places them at positions 0 to 3 in
	 * the order COOK, FAMIL_CARE, NANNY, MATERNITY_MATRON.
	 */
	public static final int COOK = 1;
	public static final int NANNY = 2;
	public static final int FAMIL_CARE = 3;
	public static final int MATERNITY_MATRON = 4;

	/**
	 * Null until setDate runs for a non-recurrence order; sendOrder refuses to send while it is
	 * null, and setPrice and setTimeButtonText read it without a check.
	 */
	public TimeInfo timeInfo;

	private Button serIntroBtn, timeBtn, dayBtn, sendOrderBtn;
	private Button timePlusBtn, timeMinusBtn, dayPlusBtn, dayMinusBtn;
	LinearLayout tv_BoxTop_Layout,recurrTypeContent;
	TextView tv_BoxTop;
	RelativeLayout showPreferenceAyi, dayLayout;
	LinearLayout windown_select, nullPreferenceAyi, preferenceAyiLayout;
	Animation bottomAnimation;

	Button serContBtn;
	Button questionBtn;
	
	/**
	 * Set from the enable_initial_user_discount reply when metaValue is 1; checkPrice reads it
	 * only for users who are not logged in.
	 */
	private boolean isDiscount = false;
	/**
	 * Passed to TimeInfo.outputStr when the plus and minus buttons rebuild the time text.
	 */
	private boolean displayAsImmediate = false;

	Gallery preferenceAyiGallery, recurTypeContentGallery;
	PreferenceAyiImageAdapter preferenceAyiImageAdapter;
	/**
	 * Refilled in place by loadPreferenceData; refreshBottomUI uses its size to choose between the
	 * gallery panel and the empty panel.
	 */
	List<Ayi> ayiList = new ArrayList<Ayi>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only logged-out users fetch the initial discount flag; logged-in prices depend on the
		// user's discountScore.
		if(!User.isLogin(getActivity().getApplicationContext())) {
			getEnableInitialUserDiscount();
		}
		activity = (MainContainerActivity) getActivity();
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.booking_fragment, null);
		// Order matters: views must exist before listeners are set, and listeners are set before
		// initCalendar so the button text it writes fires onTextChanged. initCalendar runs before
		// initAyiImageGallery so the order's start and end times exist when the preference request
		// reads them.
		initViews(rootView);
		setListener();
		initCalendar();
		initViewText();
		initAyiImageGallery();
		initRecurrenceGallery();
		return rootView;
	}

	private void initViews(View view) {
		serIntroBtn = (Button) view.findViewById(R.id._SER_INDRODUCTION);
		timeBtn = (Button) view.findViewById(R.id._TIME_BTN);
		dayBtn = (Button) view.findViewById(R.id._DAY_BTN);
		sendOrderBtn = (Button) view.findViewById(R.id._SEND_ORDER_BTN);
		timePlusBtn = (Button) view.findViewById(R.id._TIME_PLUS);
		timeMinusBtn = (Button) view.findViewById(R.id._TIME_MINUS);
		dayPlusBtn = (Button) view.findViewById(R.id._DAY_PLUS);
		dayMinusBtn = (Button) view.findViewById(R.id._DAY_MINUS);
		windown_select = (LinearLayout) view.findViewById(R.id._WINDOWN_SELECT);
		bottomAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.book_push_bottom_in);
		showPreferenceAyi = (RelativeLayout) view
				.findViewById(R.id._SHOW_PREFERENCE_AYI);
		preferenceAyiLayout = (LinearLayout) view
				.findViewById(R.id._PREFERENCE_AYI);
		nullPreferenceAyi = (LinearLayout) view
				.findViewById(R.id._NULL_PREFERENCE_AYI);
		dayLayout = (RelativeLayout) view.findViewById(R.id._DAY_CONTAINER);
		tv_BoxTop_Layout = (LinearLayout) view.findViewById(R.id._BOX_TOP_LAYOUT);
		tv_BoxTop = (TextView) view.findViewById(R.id._BOX_TOP);
		serContBtn = (Button) view.findViewById(R.id._SERVER_CONTENT);
		questionBtn = (Button) view.findViewById(R.id._QUESTION_BTN);
		preferenceAyiGallery = (Gallery) view.findViewById(R.id._PREFERENCE_AYI_GALLERY);
		recurTypeContentGallery = (Gallery) view.findViewById(R.id._RECUR_TYPE_CONTENT_GALLERY);
		recurrTypeContent = (LinearLayout) view.findViewById(R.id._RECUR_TYPE_CONTENT_LAYOUT);

		// Recurrence orders get no question button, so the question text is only shown for
		// part-time and high-end.
		if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
			questionBtn.setVisibility(View.GONE);
		}
	}

	private void initAyiImageGallery() {
		// Only HIGH_END asks for "PremiumOrder"; part-time and recurrence both ask for
		// "NormalOrder".
		String server_type = activity.getServerType() == SERVER_TYPE.HIGH_END ? "PremiumOrder" : "NormalOrder";
		loadPreferenceData(server_type);
	}

	/**
	 * Posts the order's time window and type to the preference check, then keeps the ayi whose
	 * status_code is "000"; for "PremiumOrder" the ayi must also have rank "premiumRank". Each
	 * reply clears ayiList and fills it with the matches; a reply after the fragment left its
	 * activity is dropped.
	 */
	public void loadPreferenceData(final String server_type) {

		JSONObject params = new JSONObject();
		try {
			params.put("start_time", activity.getOrder().startTime);
			params.put("end_time", activity.getOrder().endTime);
			params.put("type", server_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		VolleyController vc = new VolleyController();

		vc.getData(true, new VolleyController.GetDataCallBack() {

					@Override
					public void updateUI(JSONObject response,
							NetworkResponse networkResponse) {
						// The reply can arrive after the fragment is detached, when getResources
						// and getActivity would no longer be usable.
						if (!isAdded()) {
							return;
						}
						try {
							JSONArray jsonArray = response
									.getJSONArray("response");
							ayiList.clear();

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonItem = (JSONObject) jsonArray
										.get(i);

								Ayi ayi = AyiJSON.getrealTimeAyiObj(jsonItem);
								// An ayi without a status code is skipped; for "PremiumOrder" a
								// missing rank also skips it.
								if (ayi.getStatus_code() != null
										&& ayi.getStatus_code().equals("000")) {
									if (server_type
											.equals("PremiumOrder")) {

										if (ayi.getRank() != null
												&& ayi.getRank()
														.equals("premiumRank")) {
											ayiList.add(ayi);
										}

									} else {
										ayiList.add(ayi);
									}
								}

								 // The header is rewritten after every item, so it ends with the
								 // final count; for example three items of which two have "000"
								 // leave "成功优先2个钟点工". An empty array leaves the header as it was.
								 if (server_type.equals("PremiumOrder")) {
									 tv_BoxTop.setText("成功优先" + ayiList.size() + "个"
									 + getResources().getString(R.string.high_end_staff));
								 } else {
									 tv_BoxTop.setText("成功优先" + ayiList.size()
									 + "个钟点工");
								 }
							}
							if (null == ayiList) {

								return;

							} else {
								// A new adapter is built on each reply so the gallery shows the
								// refilled list.
								preferenceAyiImageAdapter = new PreferenceAyiImageAdapter(
										getActivity(), ayiList);
								preferenceAyiGallery
										.setAdapter(preferenceAyiImageAdapter);

								// With two or more ayi the second one is selected, so there is an
								// item on either side of the selection.
								if (ayiList.size() > 1) {
									preferenceAyiGallery.setSelection(1);
								}

								preferenceAyiGallery.setUnselectedAlpha(0.2f);
								// The bottom panels are recomputed because the list may have gone
								// from empty to non-empty or back.
								refreshBottomUI();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new VolleyController.ErrorHandlerCallBack() {

					// Failures are ignored; ayiList and the panels keep their previous state.
					@Override
					public void errorHandle(VolleyError error,
							NetworkResponse networkResponse) {

					}
				}, getActivity(), Global.DOMAIN + "/api/v1" + "/orders" + "/preference_status_check", Method.POST, params, Global.user.getHttpHeaderParams(getActivity()));

	}
	
	/** Gallery选择周期服务类型 **/
	private void initRecurrenceGallery() {
		// Positions in this list are the gallery positions; the adapter gets this fragment and
		// also serves as the selection listener.
		ArrayList<Integer>recurrenceTypelist = new ArrayList<Integer>();
		recurrenceTypelist.add(COOK);//做饭
		recurrenceTypelist.add(FAMIL_CARE);//家庭保姆
		recurrenceTypelist.add(NANNY);//婴儿看护
		recurrenceTypelist.add(MATERNITY_MATRON);//产妇看护
		RecurrenceTypeGalleryAdapter recurrenceTypeGalleryAdapter = new RecurrenceTypeGalleryAdapter(getActivity(), recurrenceTypelist, this);
		recurTypeContentGallery.setAdapter(recurrenceTypeGalleryAdapter);
		recurTypeContentGallery.setOnItemSelectedListener(recurrenceTypeGalleryAdapter);
	
		if (recurrenceTypelist.size()>0) {
			recurTypeContentGallery.setSelection(0);
		}
		
		recurTypeContentGallery.setUnselectedAlpha(0.2f);
	}

	/**
	 * Both time and day buttons are watched, so every setText on them, from plus, minus, setDate
	 * or the full-time switch, triggers a new price query.
	 */
	private void setListener() {
		timeBtn.setOnClickListener(this);
		timeBtn.addTextChangedListener(this);
		dayBtn.setOnClickListener(this);
		dayBtn.addTextChangedListener(this);
		sendOrderBtn.setOnClickListener(this);
		timePlusBtn.setOnClickListener(this);
		timeMinusBtn.setOnClickListener(this);
		dayPlusBtn.setOnClickListener(this);
		dayMinusBtn.setOnClickListener(this);
		serIntroBtn.setOnClickListener(this);
		questionBtn.setOnClickListener(this);
		serContBtn.setOnClickListener(this);
	}

	private void initViewText() {
		// Sets the default label before any price is known; checkPrice later replaces it with the
		// label plus the price.
		sendOrderBtn.setText("送出订单");
		HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment_key");

		if (homeFragment != null) {
			homeFragment.getIsDragged();
		}
	}

	@Override
	public void onResume() {
		// A logged-in user is reloaded first, because the discountScore used by checkPrice may
		// have changed; the reply itself queries the price.
		if (User.isLogin(getActivity().getApplicationContext())) {
			getCurrentUser();
		}
		// Login state may change while the fragment is hidden, and it decides whether the
		// preference panel is visible.
		refreshBottomUI();
		super.onResume();
	}

	public void bottomAnimation() {
		windown_select.startAnimation(bottomAnimation);
	}

	@Override
	public void onStart() {
		// The slide-in plays only while bottomAnimation is non-null: after initViews creates it
		// and before any onPause. It is reloaded after starting so the next start gets a fresh
		// instance, but onPause clears it, so coming back from the background does not replay it.
		if (bottomAnimation != null) {
			bottomAnimation();
			bottomAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.book_push_bottom_in);
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		bottomAnimation = null;
		super.onPause();
	}

	/**
	 * Recurrence shows the day row, the type gallery and a fixed header text; the other types show
	 * the ayi gallery or the empty panel, and hide the whole preference area unless the user is
	 * logged in.
	 */
	private void refreshBottomUI() {
		final MainContainerActivity mainContainerActivity = (MainContainerActivity) getActivity();
		if (mainContainerActivity.getServerType() == SERVER_TYPE.RECURRENCE) {
			preferenceAyiLayout.setVisibility(View.GONE);
			tv_BoxTop_Layout.setVisibility(View.VISIBLE);
			tv_BoxTop.setText(getActivity().getResources().getString(R.string.server_content));
			dayLayout.setVisibility(View.VISIBLE);
			recurrTypeContent.setVisibility(View.VISIBLE);
		} else {
			dayLayout.setVisibility(View.GONE);
			recurrTypeContent.setVisibility(View.GONE);
			if (ayiList != null && ayiList.size() > 0) {
				tv_BoxTop_Layout.setVisibility(View.VISIBLE);
				nullPreferenceAyi.setVisibility(View.GONE);
				showPreferenceAyi.setVisibility(View.VISIBLE);
			} else {
				tv_BoxTop_Layout.setVisibility(View.GONE);
				nullPreferenceAyi.setVisibility(View.VISIBLE);
				showPreferenceAyi.setVisibility(View.GONE);
			}
			if (User.isLogin(getActivity().getApplicationContext())) {
				preferenceAyiLayout.setVisibility(View.VISIBLE);
			} else {
				preferenceAyiLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Making the send button unclickable keeps repeated taps from posting ORDER_SENT more than
	 * once.
	 */
	private void lockSendOrderBtn() {
		sendOrderBtn.setClickable(false);
	}

	private void unLockSendOrderBtn() {
		sendOrderBtn.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._SER_INDRODUCTION:
			if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
				ActivityController.toggleIndrocutActivity(activity, IndrocutActivity.RECURRENCE_DATA);
			} else if (activity.getServerType() == SERVER_TYPE.PART_TIME) {
				ActivityController.toggleIndrocutActivity(activity, IndrocutActivity.PART_TIME_DATA);
			} else if (activity.getServerType() == SERVER_TYPE.HIGH_END) {
				ActivityController.toggleIndrocutActivity(activity, IndrocutActivity.HIGH_END_DATA);
			}
			break;
		case R.id._QUESTION_BTN:
			if (activity.getServerType() == SERVER_TYPE.PART_TIME) {
				serContBtn.setText(activity.getResources().getString(R.string.parttime_question));
			} else if (activity.getServerType() == SERVER_TYPE.HIGH_END) {
				serContBtn.setText(activity.getResources().getString(R.string.high_end_question));
			}
			
			servContAlpha(serContBtn);
			break;
		case R.id._DAY_PLUS:
			// timeBtn is disabled only by lockBtn, for full-time contracts, so its state also
			// gates the day buttons. The count is the length of recurrence_params, capped at 7: 5
			// becomes 6, 7 stays 7.
			if (timeBtn.isEnabled()) {
				if (null != activity.getOrder() && activity.getOrder().recurrence_params != null) {
					int nowDayPlus = activity.getOrder().recurrence_params.length();
					if (nowDayPlus< 7) {
						nowDayPlus = nowDayPlus + 1;
					}
					setRecurrenceDayNumber(nowDayPlus + "");
				}
			}
			break;
		case R.id._DAY_BTN:
			// Only recurrence orders open the weekly-days popup; the other types ignore this
			// button.
			if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
				ActivityController.toggleRecurrenceDayPopupWindow(getActivity(), getIsRecurrence());
			}
			break;
		case R.id._DAY_MINUS:
			if (timeBtn.isEnabled()) {
				if (null != activity.getOrder() && activity.getOrder().recurrence_params != null) {
					int nowDayMinus = activity.getOrder().recurrence_params.length();
					// The floor is 3 days: 4 becomes 3, 3 stays 3.
					if (nowDayMinus > 3) {
						nowDayMinus = nowDayMinus - 1;
					}
					setRecurrenceDayNumber(nowDayMinus + "");
				}
			}
			break;
		case R.id._TIME_PLUS:
			if (timeBtn.isEnabled()) {
				// Recurrence changes the daily hours up to 7; other types move timeInfo by one
				// step, write the new times into the order through setPrice and redraw the time
				// text.
				if (null != activity.getOrder() && activity.getServerType() == SERVER_TYPE.RECURRENCE && activity.getOrder().duration != null) {
					int duration = Integer.valueOf(activity.getOrder().duration);
					if (duration < 7) {
						duration = duration + 1;
					}
					setRecurrenceTimeNumber(duration + "");
				} else {
					if (null != activity.getOrder() && timeInfo != null){
						timeInfo.plus();
						setPrice();
						if (getIsRecurrence()) {
							setTimeButtonText(timeInfo.outputStrForRecurrence(getActivity()));
						} else {
							setTimeButtonText(timeInfo.outputStr(getActivity(), displayAsImmediate));
						}
					}
				}
			}
			break;
		case R.id._TIME_BTN:
			// Recurrence picks hours from a popup; the other types open the date and time picker.
			if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
				ActivityController.toggleRecurrenceTimePopupWindow(getActivity(), getIsRecurrence());
			} else {
				ActivityController.togglePickerActivity(getActivity(), getIsRecurrence());
			}
			break;
		case R.id._TIME_MINUS:
			if (timeBtn.isEnabled()) {
				if (null != activity.getOrder() && activity.getServerType() == SERVER_TYPE.RECURRENCE && activity.getOrder().duration != null) {
					int duration = Integer.valueOf(activity.getOrder().duration);
					// The floor is 2 hours; reaching 2 disables minus and plus is re-enabled, and
					// setRecurrenceTimeNumber then applies the same limits again.
					if (duration > 2) {
						duration = duration - 1;
					}
					if (duration == 2) {
						timeMinusBtn.setEnabled(false);
					}
					timePlusBtn.setEnabled(true);
					setRecurrenceTimeNumber(duration + "");
				} else {
					if (null != activity.getOrder() && timeInfo != null) {
						timeInfo.minus(getActivity());
						setPrice();
						if (getIsRecurrence()) {
							setTimeButtonText(timeInfo.outputStrForRecurrence(getActivity()));
						} else {
							setTimeButtonText(timeInfo.outputStr(getActivity(), displayAsImmediate));
						}
					}
				}
			}
			break;
		case R.id._SEND_ORDER_BTN:
			// Only high-end orders first check the service address; a true result sends, and any
			// message from the check is shown in a dialog that does not close on outside taps.
			if (activity.getServerType() != SERVER_TYPE.HIGH_END) {
                sendOrder();
			} else {
				CheckServerAddressUtil.checkServerAddress(activity,
						new CheckServerAddressUtil.CheckServerAddressResult() {
							
							@Override
							public void isResult(boolean isResult) {
								if (isResult) {
									sendOrder();
								}
							}
							
							@Override
							public void messageResult(String message) {

								DialogUtil dialog = new DialogUtil(activity, R.style.custom_alert_dialog_style, R.layout.dialog_util,
										activity.getResources().getString(R.string.tip),
										message);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						});
			}
			break;
		default:
			break;
		}
	}

    /**
     * Recurrence orders go straight to checkRecurrence; others lock the button and unlock it on
     * every early return so it never stays stuck.
     */
    public void sendOrder() {
        if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
            checkRecurrence();
        } else {
            lockSendOrderBtn();

            // A latitude and longitude of both 0 are taken to mean no address has been chosen.
            if ((activity.getOrder().orderLat == 0)
                    && (activity.getOrder().orderLng == 0)) {
                PromptUtil.showShort(
                        getActivity(),
                        getActivity().getResources().getString(
                                R.string.please_choose_address));
                unLockSendOrderBtn();
                return;
            }

            if (timeInfo == null) {
                unLockSendOrderBtn();
                PromptUtil.showShort(
                        getActivity(),
                        getActivity().getResources().getString(
                                R.string.please_choose_time));
                return;
            }

            // Recomputes the order's start and end times from timeInfo right before sending, so
            // the handler reads the latest choice.
            setPrice();
            if (User.isLogin(getActivity().getApplicationContext())) {
                MainContainerActivity.SendBookingHandler sendBookingHandler = activity.sendBookingHandler;
                // ORDER_SENT is the message that asks SendBookingHandler to place the booking.
                Message msg = Message.obtain(sendBookingHandler);
                msg.what = MainContainerActivity.SendBookingHandler.ORDER_SENT;
                sendBookingHandler.sendMessage(msg);

                // The button stays locked for 1000 ms after the message is posted, which absorbs
                // fast repeated taps.
                Handler unLockHandler = new Handler();
                unLockHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unLockSendOrderBtn();
                    }
                }, 1000);

            } else {
                unLockSendOrderBtn();
                // parentActivity is set before the registration screen opens so that flow can
                // return to this activity with the pending order.
                ActivityController.parentActivity = getActivity();
                ActivityController.toggleRegisterStep1ActivityWithOrder(getActivity());
            }
        }
    }

	/**
	 * Recurrence labels are written by setRecurrenceTimeNumber instead; here timeInfo's limits
	 * decide whether plus and minus stay enabled, so timeInfo must not be null.
	 */
	private void setTimeButtonText(SpannableStringBuilder sb) {
		if (activity.getServerType() != SERVER_TYPE.RECURRENCE) {
			timeBtn.setText(sb);
			if (!timeInfo.canPlusOne()) {
				timePlusBtn.setEnabled(false);
			} else {
				timePlusBtn.setEnabled(true);
			}
			if (!timeInfo.canMinusOne()) {
				timeMinusBtn.setEnabled(false);
			} else {
				timeMinusBtn.setEnabled(true);
			}
		}
	}

	/**
	 * For recurrence the date and calendar are ignored and the order is reset to 3 hours a day on
	 * 5 days a week; other types rebuild timeInfo from the given start and price it.
	 */
	public void setDate(String date, Calendar calendar, boolean displayAsImmediate) {
		if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
			setRecurrenceTimeNumber("3");
			setRecurrenceDayNumber("5");
		} else {
			timeInfo = new TimeInfo(date, calendar);
			setPrice();
			if (getIsRecurrence()) {
				setTimeButtonText(timeInfo.outputStrForRecurrence(getActivity()));
			} else {
				setTimeButtonText(timeInfo.outputStr(getActivity(), displayAsImmediate));
			}
		}
	}

	// 设置每天的持续小时数
	public void setRecurrenceTimeNumber(String duration) {
		// The duration is kept as a string in the order and parsed again here and in the plus and
		// minus handlers.
		activity.getOrder().duration = duration;
		TimeInfo timeInfo = new TimeInfo();

		// Buttons follow the 2 to 7 hour range: at 2 only plus works, at 7 only minus, and any
		// other value enables both.
		if (Integer.valueOf(activity.getOrder().duration) == 2) {
			timeMinusBtn.setEnabled(false);
			timePlusBtn.setEnabled(true);
		} else if (Integer.valueOf(activity.getOrder().duration)== 7) {
			timeMinusBtn.setEnabled(true);
			timePlusBtn.setEnabled(false);
		} else {
			timePlusBtn.setEnabled(true);
			timeMinusBtn.setEnabled(true);
			
		}
		// A fresh TimeInfo is used only to format the label; for duration "3" the text is built
		// from "  每天   " and "3小时".
		timeBtn.setText(timeInfo.outputStr(activity, "  每天   ", activity.getOrder().duration + "小时"));
	}

	// 设置一周的天数
	@SuppressLint("NewApi")
	public void setRecurrenceDayNumber(String dayCount) {
		// Only the array length carries the day count; for "5" the order gets [0,0,0,0,0], whose
		// length 5 enables both day buttons.
		TimeInfo timeInfo = new TimeInfo(); 
		// 这个数组只是用来判断传过来的天数的
		int days = Integer.valueOf(dayCount);
		ArrayList<Integer>daysArray = new ArrayList<Integer>();
		for (int i = 0; i < days; i++) {
			daysArray.add(0);
		}

		try {
			activity.getOrder().recurrence_params = new JSONArray(daysArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Buttons follow the 3 to 7 day range: at 3 only plus works, at 7 only minus, and any
		// other length enables both.
		if (activity.getOrder().recurrence_params.length() == 3) {
			dayMinusBtn.setEnabled(false);
			dayPlusBtn.setEnabled(true);
		} else if (activity.getOrder().recurrence_params.length() == 7){
			dayMinusBtn.setEnabled(true);
			dayPlusBtn.setEnabled(false);
		} else{
			dayPlusBtn.setEnabled(true);
			dayMinusBtn.setEnabled(true);
		}

		dayBtn.setText(timeInfo.outputStr(activity, "每周   ", activity.getOrder().recurrence_params.length()+"天 "));
	}

	@SuppressLint("NewApi")
	public void setFullTime(String contract_type) {
		activity.getOrder().contract_type = contract_type;
		dayBtn.setText("全职");
		timeBtn.setText("全天");
		lockBtn();
	}

	/**
	 * The defaults of 3 hours and 5 days lie inside both ranges, so enabling every control agrees
	 * with the limits set above.
	 */
	public void setNotFullTime(String contract_type) {
		activity.getOrder().contract_type = contract_type;
		this.setRecurrenceTimeNumber("3");// 设置默认3小时
		this.setRecurrenceDayNumber("5");// 设置默认5天
		unlockBtn();
	}

	public void lockBtn() {
		timePlusBtn.setEnabled(false);
		timeMinusBtn.setEnabled(false);
		dayPlusBtn.setEnabled(false);
		dayMinusBtn.setEnabled(false);
		dayBtn.setEnabled(false);
		timeBtn.setEnabled(false);
	}

	public void unlockBtn() {
		timePlusBtn.setEnabled(true);
		timeMinusBtn.setEnabled(true);
		dayPlusBtn.setEnabled(true);
		dayMinusBtn.setEnabled(true);
		dayBtn.setEnabled(true);
		timeBtn.setEnabled(true);
	}

	/**
	 * For recurrence the start and end calendars are moved to today while keeping their hours; the
	 * get calls make Calendar recompute its fields after the set calls. timeInfo must be non-null
	 * here.
	 */
	private void setPrice() {
		if (getIsRecurrence()) {
			timeInfo.startCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			timeInfo.startCalendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
			timeInfo.startCalendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			timeInfo.startCalendar.get(Calendar.DAY_OF_MONTH);
			timeInfo.endCalendar.set(Calendar.YEAR, timeInfo.startCalendar.get(Calendar.YEAR));
			timeInfo.endCalendar.set(Calendar.MONTH, timeInfo.startCalendar.get(Calendar.MONTH)); 
			timeInfo.endCalendar.set(Calendar.DAY_OF_MONTH, timeInfo.startCalendar.get(Calendar.DAY_OF_MONTH)); 
			timeInfo.endCalendar.get(Calendar.DAY_OF_MONTH);
		}
		// The formatted times stored in the order are what checkPrice, loadPreferenceData and the
		// send handler read.
		activity.getOrder().startTime = CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(timeInfo.startCalendar);
		activity.getOrder().endTime = CalendarHelper.getyyyyMMddTHHmmssZZZByCalendary(timeInfo.endCalendar);
		checkPrice();
	}

	private void getCurrentUser() {
		// A successful reload queries the price again with the refreshed user; failures are
		// ignored.
		UserJSON.updateCurrentUser(getActivity(),
				new UserJSON.GetUserDataCallBack() {
					@Override
					public void updateUI(JSONObject response,
							NetworkResponse networkResponse) {
						checkPrice();
					}
				}, new UserJSON.GetUserErrorHandlerCallBack() {
					@Override
					public void errorHandle(VolleyError error,
							NetworkResponse networkResponse) {
					}
				});
	}

	private void getEnableInitialUserDiscount() {

		VolleyController vc = new VolleyController();
		// A plain GET with no body or headers, since it runs for users who are not logged in.
		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				EnableInitialUserDiscount eud = EnableInitialUserDiscountJSON
						.getEnableInitialUserDiscount(DataTypeHelper
								.getJSONObject(response,
										"response"));
				
				// The flag changes the price text for logged-out users.
				isDiscount = eud.metaValue == 1;
				// A price shown before this reply is queried again with the new value.
				if (isAdded()) {
					checkPrice();
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error,
					NetworkResponse networkResponse) {
			}
		}, getActivity(), Global.DOMAIN + "/api/v1" + "/enable_initial_user_discount", Method.GET, null, null);
	}

	private boolean getIsRecurrence() {
		return activity.getServerType() == SERVER_TYPE.RECURRENCE;
	}

	/**
	 * Restores the last order's duration, then chooses a start time. With no record the next hour
	 * decides: now 19:xx gives 20, over 19, so tomorrow 08:00:00; now 06:xx gives 7, under 8, so
	 * today 08:00:00; now 14:xx sets today's hour to 15 and shows it as immediate.
	 */
	private void initCalendar() {
		Calendar c = null; 
		String last_order_start_hour = RecordDB.getRecord(getActivity(), "last_order_start_hour");
		String last_order_duration = RecordDB.getRecord(getActivity(), "last_order_duration");
		
		if (last_order_duration != null && !last_order_duration.equals("")) {
			try {
				// A stored duration that is not a number is ignored and TimeInfo keeps its current
				// default.
				TimeInfo.setDefaultDuration(Integer.parseInt(last_order_duration));
			} catch (NumberFormatException e) {
			}
		}
		
		if (null != last_order_start_hour && !last_order_start_hour.equals("")) {
			try {
				c = CalendarHelper.getCalendarByyyyyMMddTHHmmssZ(last_order_start_hour);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The recorded hour is moved onto today's date before the checks below.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			Calendar tdy = CalendarHelper.getSystemCalendar();
			int tFirstAvailableHour = c.get(Calendar.HOUR_OF_DAY) + 1;

			c.set(Calendar.YEAR, tdy.get(Calendar.YEAR));
			c.set(Calendar.MONTH, tdy.get(Calendar.MONTH));
			c.set(Calendar.DAY_OF_MONTH, tdy.get(Calendar.DAY_OF_MONTH));

			c.set(Calendar.HOUR_OF_DAY, hour);

			// 判断是否要往后推一天
			if (--tFirstAvailableHour > 19) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 8);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);

						setDate("明天", c, false);

			} else if (tFirstAvailableHour < 8) {
				c.add(Calendar.DAY_OF_MONTH, 0);
				c.set(Calendar.HOUR_OF_DAY, 8);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);

				setDate("今天", c, false);

			} else {
				// A recorded hour that has already passed today is booked for tomorrow at that
				// hour: recorded 10 at 12:xx gives tomorrow 10. Otherwise the start is the next
				// hour from now, not the recorded hour.
				if (tFirstAvailableHour <= tdy.get(Calendar.HOUR_OF_DAY)) {
					c.add(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.HOUR_OF_DAY, tFirstAvailableHour);
					setDate("明天", c, false);
				} else {
					Calendar calendar = CalendarHelper.getSystemCalendar();
					calendar.set(Calendar.YEAR, CalendarHelper.getSystemCalendar().get(Calendar.YEAR));
					calendar.set(Calendar.MONTH, CalendarHelper.getSystemCalendar().get(Calendar.MONTH));
					calendar.set(Calendar.DAY_OF_MONTH, CalendarHelper.getSystemCalendar().get(Calendar.DAY_OF_MONTH));
					
					Date date = new Date();    
					
                     // 判断马上到达时间
					if (date.getHours() + 1 < 8){
						calendar.set(Calendar.HOUR_OF_DAY, 8);
						setDate("今天", calendar, false);
					}else{
						calendar.set(Calendar.HOUR_OF_DAY, date.getHours() + 1);
						setDate("今天", calendar, true);
					}  
				}
			}
		} else {
			c = CalendarHelper.getSystemCalendar();
			int tFirstAvailableHour = c.get(Calendar.HOUR_OF_DAY) + 1; // 计算当前时间的下一小时

			// 判断是否要往后推一天
			if (tFirstAvailableHour > 19) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 8);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);

				setDate("明天", c, false);

			} else if (tFirstAvailableHour < 8) {
				c.add(Calendar.DAY_OF_MONTH, 0);
				c.set(Calendar.HOUR_OF_DAY, 8);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);

				setDate("今天", c, false);

			} else {
				Calendar calendar = CalendarHelper.getSystemCalendar();
				calendar.set(Calendar.YEAR, CalendarHelper.getSystemCalendar().get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, CalendarHelper.getSystemCalendar().get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, CalendarHelper.getSystemCalendar().get(Calendar.DAY_OF_MONTH));
				
				Date date = new Date();   
				calendar.set(Calendar.HOUR_OF_DAY, date.getHours() + 1);
				
				setDate("今天", calendar, true);
			}
		}
	}

	/**
	 * Recurrence sends with no address, time or login check; the handler gets the same ORDER_SENT
	 * message as other orders.
	 */
	private void checkRecurrence() {
		MainContainerActivity.SendBookingHandler sendBookingHandler = activity.sendBookingHandler;
		Message msg = Message.obtain(sendBookingHandler);
		msg.what = MainContainerActivity.SendBookingHandler.ORDER_SENT;
		sendBookingHandler.sendMessage(msg);
	}


	/**
	 * Recurrence asks for a contract quote from the weekly days, contract type and daily hours;
	 * the other types ask for a part-time price from the activity's order.
	 */
	public void checkPrice() {
		if (activity.getServerType() == SERVER_TYPE.RECURRENCE) {
			PriceQueryUtil.contractsQuotationUtil(getActivity(), activity.getOrder().recurrence_params,
					activity.getOrder().contract_type, activity.getOrder().duration,
					new PriceQueryUtil.GetContractsPriceCallBack() {

						@Override
						public void getContractsPrice(String price) {
							sendOrderBtn.setText("送出订单 (估价 : ￥" + price + ")");
						}
					});
		} else {
			PriceQueryUtil.partTimeUtil(activity,
					new PriceQueryUtil.GetPartTimePriceCallBack() {

						@Override
						public void getPartTimePrice(float total_cash_price,
								float total_alipay_price,
								float total_alipay_price_with_discount_score) {
							if (User.isLogin(activity.getApplicationContext())) {
								// Logged-in users with a discountScore of at least 10, and
								// logged-out users while isDiscount is set, see the discounted
								// total and the coupon amount. For 120.0 and 100.0 the text reads
								// "总价:￥100含￥20优惠券"; the int casts drop fractions, so 99.9 shows as
								// 99.
								if (Global.user.discountScore >= 10) {
									sendOrderBtn.setText(
											"送出订单 (总价:￥"
											+ (int) total_alipay_price_with_discount_score
											+ "含￥"
											+ (int) (total_alipay_price - total_alipay_price_with_discount_score)
											+ "优惠券)");
								} else {
									sendOrderBtn.setText("送出订单 (总价 : ￥" + (int) total_alipay_price + ")");
								}
							} else {
								if(isDiscount) {
									sendOrderBtn.setText(
											"送出订单 (总价:￥"
											+ (int) total_alipay_price_with_discount_score
											+ "含￥"
											+ (int) (total_alipay_price - total_alipay_price_with_discount_score)
											+ "优惠券)");
								} else {
									sendOrderBtn.setText("送出订单 (总价 : ￥" + (int) total_alipay_price + ")");
								}
							}
						}
					});
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fired by text changes on the time and day buttons, so any change to either label
		// re-queries the price.
		checkPrice();
	}

	/**
	 * The question text is visible only while the fade plays; the listener clears it when the
	 * animation ends.
	 */
	public void servContAlpha(final Button serContBtn) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.server_content_alpha);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				serContBtn.setText("");
			}
		});

		serContBtn.startAnimation(animation);
	}

}
