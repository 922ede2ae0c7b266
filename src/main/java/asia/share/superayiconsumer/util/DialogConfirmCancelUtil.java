/*
 * A themed dialog with confirm and cancel buttons, built from a caller-supplied layout that must
 * contain views with ids confirm_btn, cancel_btn, title and message. The constructors only store
 * the title, message and callbacks. The views are filled in onCreate, so setConfirmStr and
 * setCancleStr take effect only when called before the dialog is first shown. Either button runs
 * its callback, if one was given, and then dismisses the dialog.
 */
package asia.share.superayiconsumer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import asia.share.superayiconsumer.R;

// 带确定和取消按钮及其回调的对话框
public class DialogConfirmCancelUtil extends Dialog implements android.view.View.OnClickListener{
	DialogConfirmCallback dialogConfirmCallback;
	DialogCancelCallback dialogCancelCallback;
	Activity mActivity; // 对话框所处的活动界面
	Context context; // 对话框所处的活动界面
	int layoutRes; // 布局资源
	private Button confirmBtn; // 确认按钮
	private Button cancelBtn;
	// 对话框中的两个Button按钮
	TextView titleView; // 对话框的标题
	TextView messageView; // 对话框的用户提示信息
	private String title; // 对话框的标题
	private String message; // 对话框的用户提示信息
	private String confirmStr; // 对话框的确认按钮文字
	private String cancelStr; // 对话框的取消按钮文字
	// 带参数构造
	public DialogConfirmCancelUtil(Context context, int theme, int resLayout, String title, String message, DialogConfirmCallback dialogConfirmBack){
		super(context, theme);
		this.context= context;
		layoutRes = resLayout;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mActivity = (Activity) context;
		this.title = title;
		this.message = message;
		this.dialogConfirmCallback  = dialogConfirmBack;
	}
	/**
	 * Same as the first constructor plus a cancel callback; with the first constructor, Cancel
	 * only dismisses.
	 */
	public DialogConfirmCancelUtil(Context context, int theme, int resLayout, String title, String message, DialogConfirmCallback dialogConfirmBack,DialogCancelCallback dialogCancleBack){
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
		// A custom label is applied only if it was set through the setters before onCreate runs;
		// null keeps the layout's own text.
		if(confirmStr!=null){
			confirmBtn.setText(confirmStr);
		}
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		if(cancelStr!=null){
			cancelBtn.setText(cancelStr);
		}
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		messageView = (TextView) findViewById(R.id.message);
		messageView.setText(message);
		// Both buttons get the same fixed ARGB text colour, replacing any colour set in the
		// layout.
		confirmBtn.setTextColor(0xff1E90FF);
		cancelBtn.setTextColor(0xff1E90FF);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public void setConfirmStr(String confirmStr) {
		this.confirmStr = confirmStr;
	}
	public void setCancleStr(String cancleStr) {
		this.cancelStr = cancleStr;
	}

	// 按钮事件
	@Override
	public void onClick(View v) {
		// Each button runs its callback, when present, before dismiss(); clicks from any other
		// view fall through to default and do nothing.
		switch (v.getId()){
			case R.id.cancel_btn:
				if (dialogCancelCallback!=null){
					dialogCancelCallback.onCancelClicked();
				}
				dismiss();
				break;

			case R.id.confirm_btn:
				if (dialogConfirmCallback!=null){
				  dialogConfirmCallback.onConfirmClicked();	
				}
				dismiss();
				break;

			default:
				break;
		}		
	}
	// 接口：处理对话框的确定按钮单击事件
	public interface DialogConfirmCallback {
		 void onConfirmClicked();
	}
	// 接口：处理对话框的取消按钮单击事件
	public interface DialogCancelCallback {
		public void onCancelClicked();
	}
}
