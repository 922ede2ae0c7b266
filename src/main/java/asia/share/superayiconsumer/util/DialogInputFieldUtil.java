/*
 * Shows a themed dialog whose layout must provide confirm_btn, cancel_btn, title and an EditText
 * with id message, and collects the text typed into it. The input is prefilled with the given
 * message and focused. About 500 ms later, AndroidSettingHelper.openInputKeyBoard is called from a
 * java.util.Timer thread. Confirm hands the input's current text to its callback and dismisses;
 * Cancel runs the optional cancel callback and dismisses. Labels set through the setters apply
 * only if they are set before the dialog is first shown, because onCreate reads them once.
 */
package asia.share.superayiconsumer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;

import java.util.Timer;
import java.util.TimerTask;

// 带输入框、确定和取消按钮及其回调的对话框
public class DialogInputFieldUtil extends Dialog implements android.view.View.OnClickListener{
    DialogConfirmCallback dialogConfirmCallback;
    DialogCancelCallback dialogCancelCallback;
    Activity mActivity; // 对话框所处的活动界面
    Context context; // 对话框所处的活动界面
    int layoutRes; // 布局资源
    private Button confirmBtn; // 确认按钮
    private Button cancelBtn;
    // 对话框中的两个Button按钮
    TextView titleView; // 对话框的标题
    EditText messageView; // 对话框的输入框
    private String title; // 对话框的标题
    private String message; // 输入框的初始文字
    private String confirmStr; // 对话框的确认按钮文字
    private String cancelStr; // 对话框的取消按钮文字
    // 带参数构造
    public DialogInputFieldUtil(Context context, int theme, int resLayout, String title, String message, DialogConfirmCallback dialogConfirmBack){
        super(context, theme);
        this.context= context;
        layoutRes = resLayout;
        // The cast requires an Activity; the timer task below also casts context to Activity.
        mActivity = (Activity) context;
        this.title = title;
        this.message = message;
        this.dialogConfirmCallback  = dialogConfirmBack;
    }
    public DialogInputFieldUtil(Context context, int theme, int resLayout, String title, String message, DialogConfirmCallback dialogConfirmBack, DialogCancelCallback dialogCancleBack){
        super(context, theme);
        this.context= context;
        layoutRes = resLayout;
        mActivity = (Activity) context;
        this.title = title;
        this.message = message;
        this.dialogConfirmCallback  = dialogConfirmBack;
        this.dialogCancelCallback  = dialogCancleBack;
    }
    // 加载布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        if(confirmStr!=null){
            confirmBtn.setText(confirmStr);
        }
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        if(cancelStr!=null){
            cancelBtn.setText(cancelStr);
        }
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        messageView = (EditText) findViewById(R.id.message);
        messageView.setText(message);
        // Focus is placed on the input first, so the delayed keyboard call has a focused field to
        // target.
        messageView.requestFocus();
        // 延迟弹出软键盘
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                AndroidSettingHelper.openInputKeyBoard(messageView, (Activity) context);
                // Cancelling after the single run lets the Timer's thread finish instead of
                // waiting for more tasks.
                timer.cancel();
            }
        };
        timer.schedule(task, 500);

        confirmBtn.setTextColor(0xff1E90FF);
        cancelBtn.setTextColor(0xff1E90FF);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
    }
    /**
     * Like setConfirmStr, this only changes the label if called before the dialog is first shown.
     */
    public void setCancleStr(String cancleStr) {
        this.cancelStr = cancleStr;
    }

    // 按钮事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                if (dialogCancelCallback!=null){
                    dialogCancelCallback.onCancelClicked();
                }
                dismiss();
                break;

            case R.id.confirm_btn:
                if (dialogConfirmCallback!=null){
                    // The text is read at click time, so it reflects the user's edits and can be
                    // an empty string.
                    dialogConfirmCallback.onConfirmClicked(messageView.getText().toString());
                }
                dismiss();
                break;

            default:
                break;
        }
    }
    // 接口：处理对话框的确定按钮单击事件
    public interface DialogConfirmCallback {
        void onConfirmClicked(String text);
    }
    // 接口：处理对话框的取消按钮单击事件
    public interface DialogCancelCallback {
        public void onCancelClicked();
    }
}
