/*
 * Shows an introduction screen for three kinds of service. One shared set of step rows, images and
 * bottom cards is refilled with part-time, high-end or recurrence texts. Choosing a radio button
 * posts a message code to a main-thread Handler, which runs the matching fill method; an intent
 * extra can instead queue a scroll request and a code directly at start. Four numbered rows expand
 * and collapse on tap, each flipping its arrow icon, and four image tiles open a popup that pages
 * through a fixed list of entries with wrap-around back and next buttons. The footer offers
 * registration to logged-out users, and a header button sends email when a user is logged in.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.view.ScrollViewCustom;
import asia.share.superayiconsumer.view.TextViewCustomLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the one click listener for every tappable view. onClick tells the views apart by
 * reference against the stored fields, so a new view must be both assigned to a field and given
 * setOnClickListener(this) before it reacts.
 */
public class IndrocutActivity extends Activity implements View.OnClickListener {
	/**
	 * The four step rows are kept as parallel groups numbered 1 to 4: the button row, its caption,
	 * its expandable body, the body's image and text, and its arrow. Number n in each group
	 * belongs to the same step.
	 */
	TextView number1_text_btn;
	TextView number2_text_btn;
	TextView number3_text_btn;
	TextView number4_text_btn;

	View number1_indrotuc_img;
	View number2_indrotuc_img;
	View number3_indrotuc_img;
	View number4_indrotuc_img;

	TextView number1_indrotuc_text;
	TextView number2_indrotuc_text;
	TextView number3_indrotuc_text;
	TextView number4_indrotuc_text;
	View arrow1;
	View arrow2;
	View arrow3;
	View arrow4;

	TextView title_content1;
	TextView title_content2;

	RelativeLayout number1_btn;
	RelativeLayout number2_btn;
	RelativeLayout number3_btn;
	RelativeLayout number4_btn;

	LinearLayout number1_indrotuc;
	LinearLayout number2_indrotuc;
	LinearLayout number3_indrotuc;
	LinearLayout number4_indrotuc;

	// Item Info
	public final static int PART_TIME_DATA = 1;
	/**
	 * These are message codes for the handler. They also serve as the values accepted in the
	 * introduction_scroll_key extra, so 1 selects part-time, 2 high-end and 3 recurrence; they
	 * must stay distinct from SCROLL_POS.
	 */
	public final static int HIGH_END_DATA = 2;
	public final static int RECURRENCE_DATA = 3;

	/**
	 * The handler is built with the no-argument constructor during onCreate, so it binds to the
	 * main thread's looper. Its messages therefore run after onCreate returns, in the order they
	 * were sent.
	 */
	Handler handler;

	RadioGroup item_radiogroup;
	RadioButton item_parttime;
	RadioButton item_recurren;
	RadioButton item_highEnd;

	// windown
	RelativeLayout content_win;
	ImageButton back_win_btn;
	ImageButton next_win_btn;
	ImageButton close_win_btn;
	/*
	 * WIN CONTENT
	 */
	View content_img_win;
	TextView content_title_win;
	TextView content_deail_win;
	/*
	 * IMAGE GRID CONTENT
	 */
	TextView content_img1;
	TextView content_img2;
	TextView content_img3;
	TextView content_img4;

	// content info
	List<WindowInfo> windowInfos = new ArrayList<WindowInfo>();
	/**
	 * Index of the popup entry now shown. setWindowInfo sets it and the back and next buttons step
	 * it; it starts at 0.
	 */
	int winIndex;

	// login
	View bottomEmpty;
	RelativeLayout bottomLogin;
	// bottom view
	ImageView tryNowBtn;

	ImageView btm_type1_img;
	ImageView btm_type2_img;
	ImageView btm_type3_img;
	ImageView btm_type4_img;

	TextView btm_type1_title;
	TextView btm_type2_title;
	TextView btm_type3_title;
	TextView btm_type4_title;

	TextViewCustomLine btm_type1_content;
	TextViewCustomLine btm_type2_content;
	TextViewCustomLine btm_type3_content;
	TextViewCustomLine btm_type4_content;

	ImageButton sendEmail;
	// header info
	ImageButton backBtn;
	// scrollView Custoom;
	ScrollViewCustom scrollViewCustom = null;
	/**
	 * Message code that asks the custom scroll view to go to its item position. Its value, 4, lies
	 * outside the three data codes so the handler can tell them apart.
	 */
	final int SCROLL_POS = 4;

	/**
	 * The handler must exist before initView registers the radio listener that posts to it.
	 * initScrollPosition runs last because it uses the handler, the radio group and the scroll
	 * view that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indrocut_activity);
		initHandler();
		initView();
		initWindow();
		initScrollPosition();
	}

	/**
	 * The extra defaults to 0, which means no preselected kind: the part-time button is checked
	 * instead.
	 */
	private void initScrollPosition() {
		int position = getIntent().getIntExtra("introduction_scroll_key", 0);
		// With a positive key, two messages are queued: the scroll request first, then the key
		// itself as a data code. Example: key 3 scrolls and then runs initRecurrenceData. With key
		// 4, both messages are scroll requests, and a key above 4 matches no handler branch, so
		// neither fills any content or sets the radio group.
		if (position > 0) {
			handler.sendEmptyMessage(SCROLL_POS);
			handler.sendEmptyMessage(position);
		} else {
			// Checking the part-time button fires the listener set in initView, which posts
			// PART_TIME_DATA. The default content is therefore filled through the same handler
			// path as a user tap.
			item_radiogroup.check(item_parttime.getId());
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The code is compared with the static constants; any other code only reaches
				// super and is ignored.
				if (msg.what == IndrocutActivity.PART_TIME_DATA) {
					initPartTimeData();
				} else if (msg.what == IndrocutActivity.RECURRENCE_DATA) {
					initRecurrenceData();
				} else if (msg.what == IndrocutActivity.HIGH_END_DATA) {
					initHighData();
				} else if (msg.what == SCROLL_POS) {
					scrollViewCustom.setScrollItemPostion(true);
				}
			}

		};
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);
		sendEmail =  (ImageButton) findViewById(R.id._SEND_EMAIL);
		sendEmail.setOnClickListener(this);
		// The email button is made visible only when both the stored login state and Global.user
		// are present; otherwise it keeps the visibility it has in the layout.
		if (User.isLogin(this) && Global.user != null) {
			sendEmail.setVisibility(View.VISIBLE);
		}
		title_content1 = (TextView) findViewById(R.id._TITLE_CONTENT1);
		title_content2 = (TextView) findViewById(R.id._TITLE_CONTENT2);
		scrollViewCustom = (ScrollViewCustom) findViewById(R.id._SCROLLVIEW);

		content_img1 = (TextView) findViewById(R.id._CONTENT_IMAGE1);
		content_img1.setOnClickListener(this);

		content_img2 = (TextView) findViewById(R.id._CONTENT_IMAGE2);
		content_img2.setOnClickListener(this);

		content_img3 = (TextView) findViewById(R.id._CONTENT_IMAGE3);
		content_img3.setOnClickListener(this);

		content_img4 = (TextView) findViewById(R.id._CONTENT_IMAGE4);
		content_img4.setOnClickListener(this);

		content_win = (RelativeLayout) findViewById(R.id._CONTENT_WIN);
		back_win_btn = (ImageButton) findViewById(R.id._BACK_WIN);
		back_win_btn.setOnClickListener(this);

		next_win_btn = (ImageButton) findViewById(R.id._NEXT_WIN);
		next_win_btn.setOnClickListener(this);

		close_win_btn = (ImageButton) findViewById(R.id._CLOSE_WIN);
		close_win_btn.setOnClickListener(this);
		// Content
		content_img_win = findViewById(R.id._CONTENT_IMG_WIN);
		content_title_win = (TextView) findViewById(R.id._CONTENT_TITLE_WIN);
		content_deail_win = (TextView) findViewById(R.id._CONTENT_DEAIL_WIN);

		/*
		 * btn
		 */
		number1_btn = (RelativeLayout) findViewById(R.id._NUMBER1_BTN);
		number1_btn.setOnClickListener(this);

		number2_btn = (RelativeLayout) findViewById(R.id._NUMBER2_BTN);
		number2_btn.setOnClickListener(this);

		number3_btn = (RelativeLayout) findViewById(R.id._NUMBER3_BTN);
		number3_btn.setOnClickListener(this);

		number4_btn = (RelativeLayout) findViewById(R.id._NUMBER4_BTN);
		number4_btn.setOnClickListener(this);
		/*
		 * arrow
		 */
		arrow1 = findViewById(R.id._ARROW1);
		arrow2 = findViewById(R.id._ARROW2);
		arrow3 = findViewById(R.id._ARROW3);
		arrow4 = findViewById(R.id._ARROW4);
		/*
		 * INTRODUCT LIN
		 */
		number1_indrotuc = (LinearLayout) findViewById(R.id._NUMBER1_INDROTUC);
		number2_indrotuc = (LinearLayout) findViewById(R.id._NUMBER2_INDROTUC);
		number3_indrotuc = (LinearLayout) findViewById(R.id._NUMBER3_INDROTUC);
		number4_indrotuc = (LinearLayout) findViewById(R.id._NUMBER4_INDROTUC);

		/*
		 * BNT_TEXT
		 */
		number1_text_btn = (TextView) findViewById(R.id._NUMBER1_BNT_TEXT);
		number2_text_btn = (TextView) findViewById(R.id._NUMBER2_BNT_TEXT);
		number3_text_btn = (TextView) findViewById(R.id._NUMBER3_BNT_TEXT);
		number4_text_btn = (TextView) findViewById(R.id._NUMBER4_BNT_TEXT);
		/*
		 * INTRODUCT IMG
		 */
		number1_indrotuc_img = findViewById(R.id._NUMBER1_INDROTUC_IMG);
		number2_indrotuc_img = findViewById(R.id._NUMBER2_INDROTUC_IMG);
		number3_indrotuc_img = findViewById(R.id._NUMBER3_INDROTUC_IMG);
		number4_indrotuc_img = findViewById(R.id._NUMBER4_INDROTUC_IMG);
		/*
		 * INTRODUCT TEXT
		 */
		number1_indrotuc_text = (TextView) findViewById(R.id._NUMBER1_INDROTUC_TEXT);
		number2_indrotuc_text = (TextView) findViewById(R.id._NUMBER2_INDROTUC_TEXT);
		number3_indrotuc_text = (TextView) findViewById(R.id._NUMBER3_INDROTUC_TEXT);
		number4_indrotuc_text = (TextView) findViewById(R.id._NUMBER4_INDROTUC_TEXT);

		item_radiogroup = (RadioGroup) findViewById(R.id._ITEM_RADGROUP);
		item_parttime = (RadioButton) findViewById(R.id._RADIO_PART_TIME);
		item_recurren = (RadioButton) findViewById(R.id._RADIO_RECURRENCE);
		item_highEnd = (RadioButton) findViewById(R.id._RADIO_HIGH_END);

		item_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each checked id maps to one message code, so the fill methods run later on the
				// main looper rather than inside this callback. An id matching none of the three
				// buttons, such as -1 when the group is cleared, posts nothing.
				if (checkedId == item_parttime.getId()) {
					handler.sendEmptyMessage(PART_TIME_DATA);
				} else if (checkedId == item_recurren.getId()) {
					handler.sendEmptyMessage(RECURRENCE_DATA);
				} else if (checkedId == item_highEnd.getId()) {
					handler.sendEmptyMessage(HIGH_END_DATA);
				}

			}
		});
		// login
		bottomEmpty = findViewById(R.id._BOTTOM_EMPTY);
		bottomLogin = (RelativeLayout) findViewById(R.id._BOTTOM_LOGIN);
		// The footer spacer and login bar are shown or hidden together: both appear only for a
		// logged-out user.
		if (User.isLogin(getApplicationContext())) {
			bottomEmpty.setVisibility(View.GONE);
			bottomLogin.setVisibility(View.GONE);
		} else {
			bottomEmpty.setVisibility(View.VISIBLE);
			bottomLogin.setVisibility(View.VISIBLE);
		}
		// bottom view
		tryNowBtn = (ImageView) findViewById(R.id._TRY_NOW_BTN);
		tryNowBtn.setOnClickListener(this);

		btm_type1_img = (ImageView) findViewById(R.id._BOTTOM_TYP1_IMG);
		btm_type2_img = (ImageView) findViewById(R.id._BOTTOM_TYP2_IMG);
		btm_type3_img = (ImageView) findViewById(R.id._BOTTOM_TYP3_IMG);
		btm_type4_img = (ImageView) findViewById(R.id._BOTTOM_TYP4_IMG);

		btm_type1_title = (TextView) findViewById(R.id._BOTTOM_TYP1_TITLE);
		btm_type2_title = (TextView) findViewById(R.id._BOTTOM_TYP2_TITLE);
		btm_type3_title = (TextView) findViewById(R.id._BOTTOM_TYP3_TITLE);
		btm_type4_title = (TextView) findViewById(R.id._BOTTOM_TYP4_TITLE);

		btm_type1_content = (TextViewCustomLine) findViewById(R.id._BOTTOM_TYP1_CONTENT);
		btm_type2_content = (TextViewCustomLine) findViewById(R.id._BOTTOM_TYP2_CONTENT);
		btm_type3_content = (TextViewCustomLine) findViewById(R.id._BOTTOM_TYP3_CONTENT);
		btm_type4_content = (TextViewCustomLine) findViewById(R.id._BOTTOM_TYP4_CONTENT);

	}

	/**
	 * The popup entries are built once from resources and fixed texts. Their order of insertion
	 * fixes which tile opens which entry.
	 */
	private void initWindow() {
		WindowInfo winInfo1 = new WindowInfo();
		winInfo1.setDrawable(getResources().getDrawable(R.drawable.introduc_11_03));
		winInfo1.setTitle(getResources().getString(R.string.ayi_info));
		winInfo1.setContent("找到一位优质的阿姨很简单！我们利用大数据分析为你推送附近评分最高的阿姨，这样不用浪费你的宝贵时间去手动挑选，阿姨接单后，你可以即时看到她的籍贯，年龄，以及历史服务记录。");
		WindowInfo winInfo2 = new WindowInfo();
		winInfo2.setDrawable(getResources().getDrawable(R.drawable.introduc_22_03));
		winInfo2.setTitle(getResources().getString(R.string.service_security));
		winInfo2.setContent(
				"超级阿姨的12项标准化服务给你提供业内最专业的保洁。服务你的阿姨是通过严格的招募程序，专业的培训过程，以及层层的筛选。仅5%的阿姨会通过我们的培训。四大保障（诚信，安全，财产，品质）确保你可以放心预约阿姨，享受服务。");
		WindowInfo winInfo3 = new WindowInfo();
		winInfo3.setDrawable(getResources().getDrawable(R.drawable.introduc6));
		winInfo3.setTitle(getResources().getString(R.string.min_price));
		winInfo3.setContent("我们为你提供市场上绝对最低的价格。钟点工的价格会根据你的订单地区和时间浮动。包月的价格根据阿姨浮动，但一般比钟点工的价格更低。超级阿姨时时为你提供业内最好的价格。第一次使用的新客户享受￥5立减优惠。");
		WindowInfo winInfo4 = new WindowInfo();
		winInfo4.setDrawable(getResources().getDrawable(R.drawable.introduc_33_03));
		winInfo4.setTitle(getResources().getString(R.string.fast_service));
		winInfo4.setContent("你下单后，我们将你的服务信息根据定、时间、以及需求推送上百位阿姨。阿姨平均在3分钟以内会接单。");

		// Indexes 0 to 3 here match content_img1 to content_img4 in onClick, so the list must hold
		// at least four entries. Its size also sets the wrap points for back and next.
		windowInfos.add(winInfo1);
		windowInfos.add(winInfo2);
		windowInfos.add(winInfo3);
		windowInfos.add(winInfo4);
	}

	/**
	 * setBackground needs API level 16, hence the NewApi suppression. Checking the part-time
	 * button keeps the radio group matching the content. When this method starts from the scroll
	 * key, the check changes the selection, so the listener posts the same code and the method
	 * runs once more with the button already checked. The fourth row is shown again in case
	 * recurrence hid it, but its body number4_indrotuc is not reopened here, so it stays collapsed
	 * until tapped.
	 */
	@SuppressLint("NewApi")
	private void initPartTimeData() {
		item_radiogroup.check(item_parttime.getId());
		/*
		 * NUMBER 4
		 */
		number4_btn.setVisibility(View.VISIBLE);
		/*
		 * CONTENT
		 */
		title_content1.setText("超级阿姨，让一切变得简单");
		title_content2.setText("360度全方位服务，感受完美体验");
		number1_text_btn.setText("轻松下单");
		number2_text_btn.setText("阿姨接单，确认详情");
		number3_text_btn.setText("服务到家");
		number4_text_btn.setText("支付工资");
		/*
		 * IMG
		 */
		number1_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_07));
		number2_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_11));
		number3_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_15));
		number4_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_19));

		/*
		 * TEXT INFO
		 */
		number1_indrotuc_text.setText("输入你的地址和服务时间");
		number2_indrotuc_text.setText("阿姨在3分钟内抢单，确认你的服务要求");
		number3_indrotuc_text.setText("12项标准化服务给你提供满意的服务");
		number4_indrotuc_text.setText("多样化的结算方式给你提供更多便利");

		/*
		 * BOTTOM IMG
		 */

		btm_type1_img
				.setBackgroundResource(R.drawable.introduc_03);
		btm_type2_img
				.setBackgroundResource(R.drawable.introduc_06);
		btm_type3_img
				.setBackgroundResource(R.drawable.introduc_08);
		btm_type4_img
				.setBackgroundResource(R.drawable.introduc_10);

		/*
		 * BOTTOM TITLE
		 */
		btm_type1_title.setText("保洁");
		btm_type2_title.setText("客厅•卧室");
		btm_type3_title.setText("卫浴");
		btm_type4_title.setText("厨房");

		/*
		 * BOTTOM CONTENT
		 */
		btm_type1_content.setText("地面保洁·物品归位·家具保洁·倒垃圾");
		btm_type2_content.setText("床铺整理·地毯除尘·沙发清理");
		btm_type3_content.setText("马桶·浴缸·地面清洁");
		btm_type4_content.setText("抽烟机表面·厨具·水池清洁");

		// After new text is set, each custom line view is asked to redraw.
		btm_type1_content.invalidate();
		btm_type2_content.invalidate();
		btm_type3_content.invalidate();
		btm_type4_content.invalidate();
	}

	/**
	 * As in initPartTimeData, checking the high-end button keeps the radio group matching the
	 * shown content. The fourth row is made visible again because recurrence may have hidden it.
	 */
	private void initHighData() {
		item_radiogroup.check(item_highEnd.getId());
		/*
		 * NUMBER 4
		 */
		number4_btn.setVisibility(View.VISIBLE);
		/*
		 * CONTENT
		 */
		title_content1.setText("超级保洁，尊享至高无上的服务");
		title_content2
				.setText("公司自营专项服务，一步到位的保洁");
		number1_text_btn.setText("轻松下单");
		number2_text_btn.setText("阿姨接单，确认详情");
		number3_text_btn.setText("服务到家");
		number4_text_btn.setText("支付工资");
		/*
		 * IMG
		 */
		number1_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_07));
		number2_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_11));
		number3_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_15));
		number4_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc_19));

		/*
		 * TEXT INFO
		 */
		number1_indrotuc_text.setText("输入你的地址和服务时间");
		number2_indrotuc_text.setText("阿姨在3分钟内抢单，确认你的服务要求");
		number3_indrotuc_text.setText("12项标准化服务给你提供满意的服务");
		number4_indrotuc_text.setText("多样化的结算方式给你提供更多便利");

		/*
		 * BOTTOM IMG
		 */

		btm_type1_img
				.setBackgroundResource(R.drawable.introduce_highclass1);
		btm_type2_img
				.setBackgroundResource(R.drawable.introduce_highclass2);
		btm_type3_img
				.setBackgroundResource(R.drawable.introduce_highclass3);
		btm_type4_img
				.setBackgroundResource(R.drawable.introduce_highclass4);

		/*
		 * BOTTOM TITLE
		 */
		btm_type1_title.setText("深度保洁");
		btm_type2_title.setText("大扫除");
		btm_type3_title.setText("统一培训");
		btm_type4_title.setText("专业工具");

		/*
		 * BOTTOM CONTENT
		 */
		btm_type1_content.setText("厨房去污消毒·卫生间全面消毒");
		btm_type2_content.setText("客厅餐厅卧室除尘·深度擦玻璃");
		btm_type3_content.setText("公司自营运作·专属人员服务");
		btm_type4_content.setText("全套工包上门·装备齐全·统一制服");

		btm_type1_content.invalidate();
		btm_type2_content.invalidate();
		btm_type3_content.invalidate();
		btm_type4_content.invalidate();

	}

	@SuppressLint("NewApi")
	private void initRecurrenceData() {
		// Checking here keeps the radio group in step when the method is reached from the start-up
		// key.
		item_radiogroup.check(item_recurren.getId());

		/*
		 * NUMBER 4
		 */
		number4_btn.setVisibility(View.GONE);
		// Recurrence shows three steps, so the fourth row and its body are hidden. The fourth
		// step's caption is still set below.
		number4_indrotuc.setVisibility(View.GONE);
		// arrow4 is reset to the collapsed icon that onClick uses for a closed row, so it matches
		// the hidden body when another kind shows the row again.
		arrow4.setBackground(getResources().getDrawable(R.drawable.introduc25));
		/*
		 * CONTENT
		 */
		title_content1
				.setText("包月服务，为您锁定长期阿姨");
		title_content2.setText("私人定制，包您舒心满意的体验");

		number1_text_btn.setText("下单");
		number2_text_btn.setText("支付");
		number3_text_btn.setText("阿姨上门");
		number4_text_btn.setText("支付工资");
		/*
		 * IMG
		 */
		number1_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc07));
		number2_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc19));
		number3_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc15));
		number4_indrotuc_img.setBackground(getResources().getDrawable(
				R.drawable.introduc19));

		/*
		 * TEXT INFO
		 */
		number1_indrotuc_text.setText("客户选择服务周期，例如：每周5天，每天3小时");
		number2_indrotuc_text.setText("超级阿姨提供报价，客户支付中介费");
		number3_indrotuc_text.setText("超级阿姨根据客户需求在1-3天内找到阿姨");
		number4_indrotuc_text.setText("确认阿姨后，客户支付剩下首月阿姨工资\n" + "例如：1600（工资）- 400（预付）= 1200（支付）");

		/*
		 * BOTTOM IMG
		 */

		btm_type1_img.setBackgroundResource(R.drawable.introduc03);
		btm_type2_img.setBackgroundResource(R.drawable.introduc06);
		btm_type3_img.setBackgroundResource(R.drawable.introduc08);
		btm_type4_img.setBackgroundResource(R.drawable.introduc10);

		/*
		 * BOTTOM TITLE
		 */
		btm_type1_title.setText("做饭");
		btm_type2_title.setText("家人护理");
		btm_type3_title.setText("住家保姆");
		btm_type4_title.setText("月嫂");

		/*
		 * BOTTOM CONTENT
		 */
		btm_type1_content.setText("中餐·晚餐·买菜     ");
		btm_type2_content.setText("照顾老人·带小孩   ");
		btm_type3_content.setText("根据客户需求服务");
		btm_type4_content.setText("育儿·带小孩            ");

		btm_type1_content.invalidate();
		btm_type2_content.invalidate();
		btm_type3_content.invalidate();
		btm_type4_content.invalidate();
	}

	/**
	 * setBackground needs API level 16, hence the suppression. The position must lie between 0 and
	 * the list size minus 1, or get throws.
	 */
	@SuppressLint("NewApi")
	private void setWindowInfo(int position) {
		// Storing the position lets back and next continue paging from the tile that was tapped.
		winIndex = position;
		WindowInfo info = windowInfos.get(position);

		content_img_win.setBackground(info.getDrawable());
		content_title_win.setText(info.getTitle());
		content_deail_win.setText(info.getContent());
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Tiles 1 to 4 open the popup at entries 0 to 3.
		if (v == content_img1) {
			content_win.setVisibility(View.VISIBLE);
			setWindowInfo(0);
		} else if (v == content_img2) {
			content_win.setVisibility(View.VISIBLE);
			setWindowInfo(1);
		} else if (v == content_img3) {
			content_win.setVisibility(View.VISIBLE);
			setWindowInfo(2);
		} else if (v == content_img4) {
			content_win.setVisibility(View.VISIBLE);
			setWindowInfo(3);
		} else if (v == number1_btn) {
			// Each row toggles its body between VISIBLE and GONE, then reads the new state to pick
			// its arrow: introduc251 when open, introduc25 when closed. Example: tapping a closed
			// row makes its body VISIBLE and shows introduc251.
			number1_indrotuc.setVisibility(number1_indrotuc.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			arrow1.setBackground(getResources().getDrawable(
					number1_indrotuc.getVisibility() == View.VISIBLE ? R.drawable.introduc251
							: R.drawable.introduc25));
		} else if (v == number2_btn) {
			number2_indrotuc.setVisibility(number2_indrotuc.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			arrow2.setBackground(getResources().getDrawable(
					number2_indrotuc.getVisibility() == View.VISIBLE ? R.drawable.introduc251
							: R.drawable.introduc25));
		} else if (v == number3_btn) {
			number3_indrotuc.setVisibility(number3_indrotuc.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			arrow3.setBackground(getResources().getDrawable(
					number3_indrotuc.getVisibility() == View.VISIBLE ? R.drawable.introduc251
							: R.drawable.introduc25));
		} else if (v == number4_btn) {
			number4_indrotuc.setVisibility(number4_indrotuc.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			arrow4.setBackground(getResources().getDrawable(
					number4_indrotuc.getVisibility() == View.VISIBLE ? R.drawable.introduc251
							: R.drawable.introduc25));
		} else if (v == back_win_btn) {
			// Back wraps from the first entry to the last: with four entries, index 0 becomes -1
			// and then 3.
			winIndex--;
			winIndex = winIndex == -1 ? windowInfos.size() - 1 : winIndex;
			setWindowInfo(winIndex);
		} else if (v == next_win_btn) {
			// Next wraps from the last entry to the first: index 3 becomes 4, equal to the size,
			// and then 0.
			winIndex++;
			winIndex = winIndex == windowInfos.size() ? 0 : winIndex;
			setWindowInfo(winIndex);
		} else if (v == close_win_btn) {
			// Closing only hides the popup; winIndex keeps its value until the next tile tap sets
			// it again.
			content_win.setVisibility(View.GONE);
		} else if (v == tryNowBtn) {
			// After handing over to the controller's first registration step, this activity
			// finishes, so it leaves the back stack.
			ActivityController.toggleRegisterStep1Activity(this);
			finish();
		} else if (v == sendEmail) {
			IntentHelper.makeEmail(this, "4000000000");
		} else if (v == backBtn) {
			finish();
		}
	}

	/**
	 * A holder for one popup entry's image, title and text. It is filled once in initWindow and
	 * only read after that.
	 */
	class WindowInfo {
		/**
		 * The fields are package-private, but the activity only reads and writes them through the
		 * getters and setters.
		 */
		Drawable drawable;
		String title;
		String content;

		public Drawable getDrawable() {
			return drawable;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
