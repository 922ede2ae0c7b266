/*
 * Builds a header row entirely in code: a logo at left and, beside it, one centered line holding a
 * notified count, a time text and a spinner. The layout nests RelativeLayouts. Two 15-px spacers
 * sandwich the logo, a background spans from spacer to spacer, and a content container sits right
 * of the logo at the logo's height. Every constructor runs initView, so all children exist before
 * setInfoTV or the public timeTV field can be used.
 */
package asia.share.superayiconsumer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.R;

public class ChooseAuntyListHeader extends RelativeLayout {

	/**
	 * Text size is in sp, the unit TextView.setTextSize(float) uses; MARGIN and the other layout
	 * sizes here are raw pixels.
	 */
	private static final int TEXT_SIZE = 20;
	private static final int MARGIN = 12;
	private static final String INFO_PART1 = "已通知";
	private static final String INFO_PART2 = "位阿姨";

	private RelativeLayout top;
	private RelativeLayout bottom;
	private ImageView auntyLogo;
	private RelativeLayout bg;
	private RelativeLayout container;
	private ImageView refLogo;
	private TextView infoTV;
	public TextView timeTV;
	private ProgressBar progressBar;
	private RelativeLayout infoContainer;

	public ChooseAuntyListHeader(Context context) {
		super(context);
		initView(context);
	}

	public ChooseAuntyListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChooseAuntyListHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		// 上部空白
		top = new RelativeLayout(context);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 15);
		// Fixed ids let the RelativeLayout rules below refer to siblings; a rule resolves only
		// among children of one parent, and each id reference here stays within its parent.
		top.setId(2001);
		addView(top, params10);

		// 阿姨logo
		auntyLogo = new ImageView(context);
		auntyLogo.setImageResource(R.drawable.aunty_logo);
		auntyLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		auntyLogo.setAdjustViewBounds(true);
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
		
		// 背景
		bg = new RelativeLayout(context);
		bg.setBackgroundResource(R.drawable.choose_aunty_bg);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Aligning to both spacers stretches the background from the top of the upper spacer to
		// the bottom of the lower one, so it covers the logo plus 15 px above and below.
		params2.addRule(RelativeLayout.ALIGN_TOP, top.getId());
		params2.addRule(RelativeLayout.ALIGN_BOTTOM, bottom.getId());
		params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(bg, params2);

		// 内容容器
		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Taking the logo's top and bottom gives the container the logo's height, so
		// infoContainer, centered inside it, lines up vertically with the logo.
		params5.addRule(RelativeLayout.ALIGN_TOP, auntyLogo.getId());
		params5.addRule(RelativeLayout.ALIGN_BOTTOM, auntyLogo.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, auntyLogo.getId());
		addView(container, params5);
		
		// 阿姨信息容器
		infoContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params9.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		container.addView(infoContainer, params9);

		// 阿姨logo参考
		refLogo = new ImageView(context);
		refLogo.setImageResource(R.drawable.aunty_logo);
		refLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		refLogo.setAdjustViewBounds(true);
		// INVISIBLE rather than GONE keeps this copy of the logo image in the container's layout
		// while never drawing it.
		refLogo.setVisibility(View.INVISIBLE);
		container.addView(refLogo);

		// "已通知X位阿姨"
		infoTV = new TextView(context);
		infoTV.setId(1002);
		// The count starts at 0 until setInfoTV supplies another.
		infoTV.setText(INFO_PART1 + "0" + INFO_PART2);
		infoTV.setTextColor(Color.parseColor("#afb6be"));
		infoTV.setTextSize(TEXT_SIZE);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoContainer.addView(infoTV, params6);

		// 时间
		timeTV = new TextView(context);
		timeTV.setId(1003);
		// Initial text, kept until something writes to the public timeTV.
		timeTV.setText("30:00");
		timeTV.setTextColor(Color.parseColor("#afb6be"));
		timeTV.setTextSize(TEXT_SIZE);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params7.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params7.addRule(RelativeLayout.RIGHT_OF, infoTV.getId());
		params7.leftMargin = MARGIN;
		infoContainer.addView(timeTV, params7);

		// progress bar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.image_progress));
		// A 40×40 px spinner placed after the time text, so the label, time and spinner form one
		// row in infoContainer.
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(40, 40);
		params8.addRule(RelativeLayout.RIGHT_OF, timeTV.getId());
		params8.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params8.leftMargin = MARGIN;
		infoContainer.addView(progressBar, params8);

		// bg was added after the logo and would be drawn over it; moving the logo to the end of
		// the child list draws it on top.
		auntyLogo.bringToFront();
	}

	/**
	 * Inserts num between the two fixed parts, e.g. "5" gives "已通知5位阿姨".
	 */
	public void setInfoTV(String num) {
		// 已通知X位阿姨
		infoTV.setText(INFO_PART1 + num + INFO_PART2);
	}
}
