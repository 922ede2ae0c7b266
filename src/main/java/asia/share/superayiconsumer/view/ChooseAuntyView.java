/*
 * Builds, in code, one row for a bid. It holds the logo or the bidder's photo at left, a name
 * beside it, and a background with a choose button, plus a waiting label and spinner that start
 * hidden. It uses the same spacer-logo-spacer skeleton as the list header, with the background
 * spanning the spacers. receivedAuntyInfo switches the row to show a bidder and loads the photo
 * through an ImageLoader that every instance shares. bg and chooseAuntyBtn are public fields,
 * reachable from outside.
 */
package asia.share.superayiconsumer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.object.Bidder;

public class ChooseAuntyView extends RelativeLayout {
	
	private static final int TEXT_SIZE = 20;
	private static final int MARGIN = 24;
	private static final String MATCHING = "等待抢单";
	private static final String CHOOSE_HER = "选她";

	/**
	 * Static, so one loader serves every ChooseAuntyView; it is created on the first
	 * receivedAuntyInfo call and reused after that.
	 */
	private static ImageLoader imageLoader;
	private RelativeLayout top;
	private RelativeLayout bottom;
	private ImageView auntyLogo;
	private ImageView auntyIcon;
	public RelativeLayout bg;
	private TextView matchingTV;
	private TextView nameTV;
	private ProgressBar progressBar;
	public TextView chooseAuntyBtn;
	

	public ChooseAuntyView(Context context) {
		super(context);
		initView(context);
	}

	public ChooseAuntyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChooseAuntyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		
		// 上部空白
		top = new RelativeLayout(context);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 15);
		top.setId(2001);
		addView(top, params10);

		// 阿姨logo
		auntyLogo = new ImageView(context);
		auntyLogo.setImageResource(R.drawable.aunty_logo);
		auntyLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		auntyLogo.setAdjustViewBounds(true);
		// These ids repeat those in ChooseAuntyListHeader; RelativeLayout rules resolve them only
		// among siblings of the same parent.
		auntyLogo.setId(1001);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.BELOW, top.getId());
		auntyLogo.setPadding(15, 0, 0, 0);
		addView(auntyLogo, params1);

		// 下部空白
		bottom = new RelativeLayout(context);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 15);
		params11.addRule(RelativeLayout.BELOW, auntyLogo.getId());
		bottom.setId(2002);
		addView(bottom, params11);
		
		// 阿姨icon
		auntyIcon = new ImageView(context);
		auntyIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		auntyIcon.setAdjustViewBounds(true);
		auntyIcon.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning all four edges to the logo puts the photo in exactly the logo's box, so the two
		// swap by visibility without shifting anything.
		params2.addRule(RelativeLayout.ALIGN_TOP, auntyLogo.getId());
		params2.addRule(RelativeLayout.ALIGN_BOTTOM, auntyLogo.getId());
		params2.addRule(RelativeLayout.ALIGN_LEFT, auntyLogo.getId());
		params2.addRule(RelativeLayout.ALIGN_RIGHT, auntyLogo.getId());
		addView(auntyIcon, params2);
		
		// 背景
		bg = new RelativeLayout(context);
		// The two spacer alignments set the background's vertical extent, from the upper spacer to
		// the lower one.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 155);
		params3.addRule(RelativeLayout.ALIGN_TOP, top.getId());
		params3.addRule(RelativeLayout.ALIGN_BOTTOM, bottom.getId());
		params3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(bg, params3);
		bg.setBackgroundResource(R.drawable.order_history_bg_drawable);

		// "等待抢单" TextView
		matchingTV = new TextView(context);
		matchingTV.setId(1002);
		matchingTV.setText(MATCHING);
		matchingTV.setTextColor(Color.parseColor("#afb6be"));
		matchingTV.setTextSize(TEXT_SIZE);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params6.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Starts hidden; the spinner placed to its right starts hidden too.
		matchingTV.setVisibility(View.INVISIBLE);
		bg.addView(matchingTV, params6);
		
		// 名字
		nameTV = new TextView(context);
		nameTV.setText("张秀英");
		nameTV.setTextColor(Color.parseColor("#3f3f3f"));
		nameTV.setTextSize(TEXT_SIZE);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// nameTV sits in the outer layout, not in bg, and is added after bg, so it draws above the
		// background. Its literal text stays until receivedAuntyInfo sets the bidder name.
		params4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params4.addRule(RelativeLayout.RIGHT_OF, auntyLogo.getId());
		params4.leftMargin = MARGIN;
		addView(nameTV, params4);
		
		// progress bar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.image_progress));
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(40, 40);
		// RIGHT_OF resolves because matchingTV and the spinner are both children of bg.
		params7.addRule(RelativeLayout.RIGHT_OF, matchingTV.getId());
		params7.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params7.leftMargin = MARGIN;
		progressBar.setVisibility(View.INVISIBLE);
		bg.addView(progressBar, params7);
		
		// "选她" button
		chooseAuntyBtn = new TextView(context);
		chooseAuntyBtn.setBackgroundResource(R.drawable.choose_aunty_btn);
		chooseAuntyBtn.setText(CHOOSE_HER);
		chooseAuntyBtn.setGravity(Gravity.CENTER);
		chooseAuntyBtn.setTextColor(Color.WHITE);
		chooseAuntyBtn.setTextSize(TEXT_SIZE);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the right edge of bg with a 24-px gap.
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params5.rightMargin = MARGIN;
		bg.addView(chooseAuntyBtn, params5);
		
		// The logo and then the icon move to the end of the child list, so both draw above bg and
		// the icon draws above the logo.
		auntyLogo.bringToFront();
		auntyIcon.bringToFront();
	}
	
	public void receivedAuntyInfo(Activity activity, Bidder bidder) {
		if (imageLoader == null) {
			// Built from the application Context, so the shared static loader holds no reference
			// to the calling Activity.
			imageLoader = new ImageLoader(activity.getApplicationContext(), 70, R.drawable.aunty_logo);
		}
		// The views switch to the "received" state before the null check. A null bidder or user
		// then hides the whole slot, so no placeholder name or choose button is shown.
		nameTV.setVisibility(View.VISIBLE);
		auntyIcon.setVisibility(View.VISIBLE);
		chooseAuntyBtn.setVisibility(View.VISIBLE);
		// show/hide views
		matchingTV.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		auntyLogo.setVisibility(View.INVISIBLE);
		
		if (bidder == null || bidder.user == null) {
			setVisibility(View.GONE);
			return;
		}
		
		// 阿姨名字
		nameTV.setText(bidder.getBidderName());
		
		// 加载阿姨图像
		imageLoader.displayImage(bidder.user.profileImage, auntyIcon, activity);
	}
}
