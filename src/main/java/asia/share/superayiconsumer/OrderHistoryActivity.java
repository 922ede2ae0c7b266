/*
 * Hosts a four-page order history pager: pages 0 to 2 are OrderHistoryFragment instances and page
 * 3 is an AyiFragment, all built once in onCreate and kept in OrderHistoryFragmentList. The tab
 * text views and the pager stay in step. A tab click jumps the pager, and each page change moves
 * the red underline to that tab's quarter of the screen width. The starting page comes from the
 * launching intent, read as "selectedItem" in onCreate and as "page_item" on every resume.
 */
package asia.share.superayiconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.fragment.AyiFragment;
import asia.share.superayiconsumer.fragment.OrderHistoryFragment;
import asia.share.superayiconsumer.model.Global;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager mViewPager;

	/**
	 * Page count. It also splits the screen width into underline slots and sets how many
	 * off-screen pages the pager keeps.
	 */
	final int FRAGMENT_ITEM = 4;

	/**
	 * The index in this list is the page position, and FragAdapter.getItem reads from it directly.
	 */
	List<Fragment> OrderHistoryFragmentList = new ArrayList<Fragment>();
	
	TextView text_all,text_confirm,text_complete,service_details_tv,text_ayi;

	View line_red;

	private ImageButton btnBack;

	public static int AYI_PAGE = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_history_view);

		for (int i = 0; i < FRAGMENT_ITEM; i++) {
			// Index 3 gets an AyiFragment. Every other index gets a new OrderHistoryFragment, and
			// these are told apart only by the status_number argument set in getItem.
			if (i == 3) {
				OrderHistoryFragmentList.add(new AyiFragment());
			} else {
				OrderHistoryFragmentList.add(new OrderHistoryFragment());
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.pager);

		FragAdapter adapter = new FragAdapter(getSupportFragmentManager(),
				OrderHistoryFragmentList);

		mViewPager.setAdapter(adapter);
		// A limit of 4 with only four pages keeps every page alive, so switching tabs does not
		// rebuild a page's view.
		mViewPager.setOffscreenPageLimit(FRAGMENT_ITEM);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any page change, whether from a swipe or a tab click, moves the underline.
				showFragmentItem(position);
			}
		});

		// initView and initData must run before initBundle, because jumping to a page fires
		// onPageSelected, which uses line_red and dm.
		initView();
		initData();
		initBundle();
	}

	public void initBundle() {
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, so extras without it leave the first page
			// showing. Passing false skips the scroll animation.
			int selectedItem = bundle.getInt("selectedItem");

			mViewPager.setCurrentItem(selectedItem, false);
		}

	}

	private void initView() {

		btnBack = (ImageButton) findViewById(R.id._BACK_BTN);
		btnBack.setOnClickListener(this);

		text_all = (TextView) findViewById(R.id.text_all);
		text_all.setOnClickListener(this);
		text_confirm = (TextView) findViewById(R.id.text_confirm);
		text_confirm.setOnClickListener(this);
		text_complete = (TextView) findViewById(R.id.text_complete);
		text_complete.setOnClickListener(this);
		text_ayi = (TextView) findViewById(R.id.text_ayi);
		text_ayi.setOnClickListener(this);
		line_red = findViewById(R.id.line_red);
		service_details_tv = (TextView) findViewById(R.id.service_details_tv);
		service_details_tv.setOnClickListener(this);
		
		// When the flag is set, the guide opens once and the flag is cleared, so later openings
		// skip it while the flag stays false.
		if(Global.isShowHistoryViewGuideView){
			ActivityController.toggleHistoryActivityGuideActivity(this);
			Global.isShowHistoryViewGuideView = false;
		}
		
	}

	/**
	 * Filled by initData. showFragmentItem reads widthPixels, so it must not run before initData.
	 */
	DisplayMetrics dm;

	private void initData() {
		dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
	}

	private void showFragmentItem(int item) {

		// The start and end X are equal, so the underline jumps straight to its slot and
		// setFillAfter keeps it there. For example, a width of 1080 and page 3 give 1080*3/4 = 810
		// pixels; multiplying before dividing keeps the integer result exact here.
		Animation an = new TranslateAnimation(dm.widthPixels * item
				/ FRAGMENT_ITEM, dm.widthPixels * item
				/ FRAGMENT_ITEM, 0, 0);
		
		an.setFillAfter(true);
		an.setDuration(2000);

		line_red.startAnimation(an);
	}

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every later resume. A non-zero "page_item" extra therefore
		// overrides "selectedItem" and returns the pager to that page each time the activity comes
		// back; 0 or an absent key leaves the current page.
		int item = getIntent().getIntExtra("page_item", 0);
		
		if(item != 0){
			mViewPager.setCurrentItem(item);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if(v == text_all){
			mViewPager.setCurrentItem(0,false);
		} else if(v == text_confirm){
			mViewPager.setCurrentItem(1,false);
		} else if(v == text_complete){
			mViewPager.setCurrentItem(2,false);
		} else if(v == text_ayi){
			mViewPager.setCurrentItem(3,false);
		} else if(v == service_details_tv){
			ActivityController.toggleIndrocutActivity(OrderHistoryActivity.this);
		}
	}

	/**
	 * Only the two-argument constructor is used here, and getCount depends on the list it stores.
	 */
	class FragAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			
			// Positions outside 0 to 3 fall back to page 0, so the list is never indexed past its
			// end.
			if(i!=0 && i!=1 && i!=2 &&i!=3){
				i = 0;
			}
			
			Fragment fragment = OrderHistoryFragmentList.get(i);
			// 用来设置不同的viewpage的值
			Bundle args = new Bundle();

			// status_number equals the page position, which is how each OrderHistoryFragment page
			// knows which list it shows.
			args.putInt("status_number", i);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}
}
