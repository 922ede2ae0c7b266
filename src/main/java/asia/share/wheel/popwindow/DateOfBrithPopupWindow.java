/*
 * Shows a bottom wheel popup of date-of-birth choices supplied by the hosting UserInfoActivity and
 * reports the picked choice back to it. Both buttons close the window. Only the sure button also
 * passes the wheel's current index to setDateOfBrith.
 */
package asia.share.wheel.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.UserInfoActivity;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.WheelView;

public class DateOfBrithPopupWindow extends PopupWindow implements View.OnClickListener {
    private View menuView; 
    private WheelView dateOfBrithWheel;
    private TextView tvTitle;
    private TextView backBtn ,sureBtn;
    private Context mContext;
    
    /**
     * context must be a UserInfoActivity, because initView and onClick both cast it to that type.
     */
    public DateOfBrithPopupWindow(Context context){
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        menuView = inflater.inflate(R.layout.age_popupwindow, null);
        
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xfcfcfc);
        setBackgroundDrawable(dw);
        initView();
    }
     
    private void initView(){
    	tvTitle = (TextView)menuView.findViewById(R.id._TITLE_TEXT);
    	tvTitle.setText(mContext.getResources().getString(R.string.age));
    	
        backBtn = (TextView) menuView.findViewById(R.id._BACK_BTN);
        backBtn.setOnClickListener(this);
         
        sureBtn = (TextView) menuView.findViewById(R.id._SURE_BTN);
        sureBtn.setOnClickListener(this);
        
        //出生日期
        dateOfBrithWheel = (WheelView) menuView.findViewById(R.id._AGE_POPWINDOWN);
        // The wheel shows the activity's strings in the order getDateOfBrith returns them, so the
        // index sent on confirm is a position in that array.
        dateOfBrithWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, ((UserInfoActivity)mContext).getDateOfBrith()));
    }
     

	@Override
	public void onClick(View v) {
		// Dismissing first does not affect the read below: the wheel keeps its current item, and
		// the activity receives the index rather than the label.
		dismiss();
		if(v == sureBtn){
			((UserInfoActivity)mContext).setDateOfBrith(dateOfBrithWheel.getCurrentItem());
		}
	}
}
