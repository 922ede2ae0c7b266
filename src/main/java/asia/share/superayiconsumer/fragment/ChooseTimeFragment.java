/*
 * Runs the service-choice step of booking: a three-option selector sets the activity's service
 * type, flashes a description button and updates the shown unit price. On creation it signals the
 * activity's booking handler, then sets up the confirm button and a default selection. The
 * high-end option depends on CheckServerAddressUtil; a negative answer disables it and returns to
 * the first option, both when it is picked and again at confirm. Confirming, resuming with
 * Global.toStep2 set, and restoring a last order all call HomeFragment.confirmAddress, hide or
 * show this view, and switch the activity to another view.
 */
package asia.share.superayiconsumer.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.CheckServerAddressUtil;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PriceQueryUtil;
import asia.share.superayiconsumer.view.ProgressBarSelectView;

//选择时间页面
public class ChooseTimeFragment extends Fragment implements View.OnClickListener{
    /**
     * The three-option selector; whether it offers the high-end option is toggled by checkAddress.
     */
    ProgressBarSelectView progressBarSelect;
    /**
     * Description button for the chosen service. Each selection makes it visible, and
     * servContAlpha hides it again when its animation ends.
     */
    Button serContBtn;
    
    
    private View rootView;
    private Button chooseTimeBtn;
    MainContainerActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainContainerActivity; any other activity makes this cast throw.
        // Because of the cast, the later instanceof checks can only fail when activity is null.
        activity = (MainContainerActivity) getActivity();
        rootView = inflater.inflate(R.layout.choose_time_view, null);
        
        /*
         * 进度选择条
         */
        serContBtn = (Button)rootView.findViewById(R.id._SERVER_CONTENT);
        serContBtn.setOnClickListener(this);
        
        progressBarSelect = (ProgressBarSelectView)rootView
                .findViewById(R.id._PROGRESSBAR_SELECT);
         
        // Each option sets the service type and flashes its description. Only the high-end option
        // also checks the address. The recurrence option shows "---" instead of querying a price.
        // A price reply is shown only while its option is still chosen.
        progressBarSelect.setOnSelectListenter(new ProgressBarSelectView.OnProgressBarSelectListenter() {
            
            // The type is set before the price query, so the type check in the price callback can
            // match this option.
            @Override
            public void twoButton() {
                // 调Server，check high_end
                activity.setServerType(MainContainerActivity.SERVER_TYPE.HIGH_END);
                serContBtn.setText(activity.getResources().getString(R.string.high_end_content));
                serContBtn.setVisibility(View.VISIBLE);
                servContAlpha(serContBtn);
                // This check runs alongside the price query, and its result can undo this
                // selection.
                checkAddress();
                
                // 查询实时单价
                PriceQueryUtil.realTimePrice(activity, new PriceQueryUtil.GetRealTimePriceCallBack() {
                    
                    @Override
                    public void getRealTimePrice(String price) {
                        if (activity.getServerType() == MainContainerActivity.SERVER_TYPE.HIGH_END) {
                            activity.setRealTimePriceText(price);
                        }
                    }
                });
            }
            
            @Override
            public void threeButton() {
                activity.setServerType(MainContainerActivity.SERVER_TYPE.RECURRENCE);
                serContBtn.setText(activity.getResources().getString(R.string.recurrence_content));
                serContBtn.setVisibility(View.VISIBLE);
                servContAlpha(serContBtn);
                // 状态锁单价为---
                activity.setRealTimePriceText("---");
            }
            
            @Override
            public void oneButton() {
                activity.setServerType(MainContainerActivity.SERVER_TYPE.PART_TIME);
                serContBtn.setText(activity.getResources().getString(R.string.parttime_content));
                serContBtn.setVisibility(View.VISIBLE);
                servContAlpha(serContBtn);
                // 查询实时单价
                PriceQueryUtil.realTimePrice(activity, new PriceQueryUtil.GetRealTimePriceCallBack() {
                    
                    @Override
                    public void getRealTimePrice(String price) {
                        if (activity.getServerType() == MainContainerActivity.SERVER_TYPE.PART_TIME) {
                            activity.setRealTimePriceText(price);
                        }
                    }
                });
            }
        });
        MainContainerActivity.SendBookingHandler sendBookingHandler = activity.sendBookingHandler;
        // Without the activity's handler the method returns here. The signals, the confirm-button
        // listener and the default selection below are then all skipped, so tapping
        // _CHOOSE_TIME_BTN does nothing.
        if(sendBookingHandler == null) {
            return rootView;
        }
        // ADDRESS_READY is sent first, and ORDER_DISMISSED only after the home fragment's drag
        // flag is cleared.
        Message msg = Message.obtain(sendBookingHandler); 
        msg.what = MainContainerActivity.SendBookingHandler.ADDRESS_READY;
        sendBookingHandler.sendMessage(msg);
        
        if(activity instanceof MainContainerActivity) {
            HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment_key");
            // Unlike in onResume, there is no null check here, so the HomeFragment tagged
            // "home_fragment_key" must already be added or this line throws.
            homeFragment.setIsDragged(false);
        }
        
        msg = Message.obtain(activity.sendBookingHandler);
        msg.what = MainContainerActivity.SendBookingHandler.ORDER_DISMISSED;
        activity.sendBookingHandler.sendMessage(msg);
        
        chooseTimeBtn = (Button)rootView.findViewById(R.id._CHOOSE_TIME_BTN);
        chooseTimeBtn.setOnClickListener(this);
        
        // Called last, after every listener above is wired, so any callback it triggers finds the
        // fields already set.
        progressBarSelect.onClickOneButton();
        
        return rootView;
    }
    
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        // Done here rather than in onCreateView because loadLastOrderDetails calls getView(),
        // which is only set once onCreateView has returned.
        loadLastOrderDetails();
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        if(activity instanceof MainContainerActivity) {
            HomeFragment homeFragment = (HomeFragment) activity.fragmentMgr.findFragmentByTag("home_fragment_key");
            
            // The keyboard for the home fragment's address field is closed only when that fragment
            // exists.
            if ( homeFragment != null ) {
                AndroidSettingHelper.closeInputKeyBoard(homeFragment.addressET, activity);
            }
        }
        // Global.toStep2 is cleared only once GPS has located the user, so each later resume
        // retries the jump to BOOKING_VIEW until a location is available.
        if(Global.toStep2 && activity instanceof MainContainerActivity) {
            HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment_key");
            Log.e("tostep2", "tostep2");
            if(MainContainerActivity.isGPSLocated) {
                Log.e("isGPSLocated", "isGPSLocated");
                homeFragment.confirmAddress();
                // This view is hidden before switching, the same steps confirmBtn takes.
                getView().setVisibility(View.INVISIBLE);
                activity.toggleFragment(MainContainerActivity.BOOKING_VIEW);
                
                
                Global.toStep2 = false;
            }
        }
        if(Global.isShowGuideView) {
            ActivityController.toggleHomeViewGuideActivity(activity);
            // The flag is cleared right after launching the guide, so it appears on only one
            // resume.
            Global.isShowGuideView = false;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        //选择服务时弹出的服务描述
        case R.id._SERVER_CONTENT:
            // Tapping the description dismisses it before its fade animation ends.
            if(serContBtn.getVisibility() ==View.VISIBLE ) {
                serContBtn.setVisibility(View.GONE);
            }
            break;
        case R.id._CHOOSE_TIME_BTN:
            if(activity instanceof MainContainerActivity) {
                confirmBtn();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * If the home fragment reports a previous order, its address is confirmed and the activity
     * moves to CHOOSE_TIME_VIEW with this view visible. The HomeFragment must exist, or
     * isLastOrderPresent throws.
     */
    public void loadLastOrderDetails() {
        Log.e("loadLastOrderDetails", "true");
        if(activity instanceof MainContainerActivity) {
            
            HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home_fragment_key");
            if(homeFragment.isLastOrderPresent()) {
                Log.e("homeFragment.isLastOrderPresent()", "true");
                homeFragment.confirmAddress();
                getView().setVisibility(View.VISIBLE);
                activity.toggleFragment(MainContainerActivity.CHOOSE_TIME_VIEW);
                
            }
        }
        
    }
    
    //Serer内容渐变消失
    public void servContAlpha(final Button serContBtn) {
        // Reloaded on every selection, so each option restarts the fade on the same button.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.server_content_alpha);
        //动画的监听事件
        animation.setAnimationListener(new Animation.AnimationListener() {
            //动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
            }
            //动画的重复
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            //动画结束的时候文本消失
            @Override
            public void onAnimationEnd(Animation animation) {
                serContBtn.setVisibility(View.GONE);
            }
        });
        serContBtn.startAnimation(animation);
    }
    
    /**
     * 选择时间时，调server判断checkAddress
     */
    public void checkAddress() {
        // The server's answer only changes the selector: true allows the high-end option, and
        // false falls back to the first option and disallows high-end. Text messages from the
        // check are shown in a dialog.
        CheckServerAddressUtil.checkServerAddress(activity, new CheckServerAddressUtil.CheckServerAddressResult() {

            @Override
            public void isResult(boolean _flag) {
                if (_flag == true) {
                    progressBarSelect.setSupportEndHigh(true);
                } else {
                    // Because onClickOneButton runs before setSupportEndHigh(false), the selector
                    // leaves the high-end option before it is disabled.
                    progressBarSelect.onClickOneButton();
                    progressBarSelect.setSupportEndHigh(false);
                }
                // Redraws the selector so the new high-end state shows right away.
                progressBarSelect.invalidate();
            }

            @Override
            public void messageResult(String _message) {
                DialogUtil dlg = new DialogUtil(activity, R.style.custom_alert_dialog_style,
                        R.layout.dialog_util,
                        activity.getResources().getString(R.string.tip),
                        _message);
                // A touch outside does not close the dialog, so the message cannot be missed by an
                // accidental tap.
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            }
        });
    }
    
    /**
     * 确认选择好的时间
     */
    public void confirmBtn() {
        // 高端服务时，判断当前地址是否在服务范围内
        if (activity.getServerType() == MainContainerActivity.SERVER_TYPE.HIGH_END) {
            // High-end is checked again at confirm, because the address may have changed since the
            // option was chosen. Only a true result moves on to BOOKING_VIEW.
            CheckServerAddressUtil.checkServerAddress(activity, new CheckServerAddressUtil.CheckServerAddressResult() {

                @Override
                public void isResult(boolean _flag) {
                    // 该位置下，优质阿姨服务不在服务范围
                    if (_flag == false) {
                        // On a negative answer the selection falls back to the first option and
                        // the user stays on this step to confirm again.
                        progressBarSelect.onClickOneButton();
                        return;
                    }
                    HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager()
                            .findFragmentByTag("home_fragment_key");
                    homeFragment.confirmAddress();
                    getView().setVisibility(View.INVISIBLE);
                    activity.toggleFragment(MainContainerActivity.BOOKING_VIEW);
                }

                @Override
                public void messageResult(String _message) {
                    DialogUtil dlg = new DialogUtil(activity, R.style.custom_alert_dialog_style,
                            R.layout.dialog_util,
                            activity.getResources().getString(R.string.tip),
                            _message);
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.show();
                }
            });

        } else {
            // Part-time and recurrence need no address check and go straight to the booking view.
            // This relies on the same HomeFragment lookup as the high-end branch.
            HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("home_fragment_key");
            homeFragment.confirmAddress();
            getView().setVisibility(View.INVISIBLE);
            activity.toggleFragment(MainContainerActivity.BOOKING_VIEW);
        }
    }

}
