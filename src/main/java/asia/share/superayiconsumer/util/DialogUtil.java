/*
 * A dialog with a title, a message and a single confirm button, built from a layout that must
 * contain confirm_btn, title and message. Text given through a constructor, setParam or
 * setConfirmBtnStr is copied into the views only in onCreate. Confirming runs the optional
 * callback and then dismisses the dialog.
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

// 带确认按钮及其回调的对话框
public class DialogUtil extends Dialog implements android.view.View.OnClickListener{
	DialogConfirmCallback dialogConfirmCallback;
	Activity mActivity; // 对话框所处的活动界面
	Context context; // 对话框所处的活动界面
	int layoutRes; // 布局资源
	private Button confirm_btn; // 确认按钮
	private TextView title; // 对话框的标题
	private TextView message; // 对话框的用户提示信息
	String titleStr;
	String messageStr;

	String confirmBtnStr;
	// 只设置上下文的构造
	public DialogUtil(Context context){
		super(context);
		this.context= context;		
		// As in every constructor here, the context must be an Activity or the cast throws
		// ClassCastException.
		mActivity = (Activity) context;
	}
	public DialogUtil(Context context, int resLayout) {
		super(context);
		this.context= context;
		layoutRes = resLayout;
		mActivity = (Activity) context;
	}
	// 带参数构造
	public DialogUtil(Context context, int theme, int resLayout, String titleStr, String messageStr){
		super(context, theme);
		this.context= context;
		layoutRes = resLayout;
		mActivity = (Activity) context;
		this.titleStr = titleStr;
		this.messageStr = messageStr;
	}
	// 带参数构造
	public DialogUtil(Context context, int theme, int resLayout, String titleStr, String messageStr, DialogConfirmCallback dialogConfirmBack){
		super(context, theme);
		this.context= context;
		layoutRes = resLayout;
		mActivity = (Activity) context;
		this.titleStr = titleStr;
		this.messageStr = messageStr;
		this.dialogConfirmCallback  = dialogConfirmBack;
	}

	public void setConfirmBtnStr(String confirmBtnStr) {
		this.confirmBtnStr = confirmBtnStr;
	}

	// 加载布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		// 为确认按钮注册单击事件
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);
		message = (TextView) findViewById(R.id.message);
		message.setText(messageStr);
		confirm_btn.setTextColor(0xff1E90FF);
		confirm_btn.setOnClickListener(this);
		// The custom label is applied after the colour and listener; a null label keeps the
		// layout's text.
		if(confirmBtnStr!=null){
			confirm_btn.setText(confirmBtnStr);
		}		 
	}
	// 修改确定按钮字体颜色
	public void setConfirmBtnColor(int color){
		// confirm_btn is assigned in onCreate, so this works only once the dialog has been shown;
		// it overrides the fixed colour that onCreate sets.
		confirm_btn.setTextColor(color);
	}
	
	// 重新设置对话框的标题与内容
	public void setParam(String title, String msg){
			// Only the stored strings change; views that already exist keep their old text, so
			// call this before the dialog is first shown.
			titleStr = title;
			messageStr = msg;
	}
	// 按钮事件
	@Override
	public void onClick(View v) {
		// Only the confirm button is handled; its callback, if any, runs before dismiss().
		switch (v.getId()){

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
	// 接口：处理对话框的点击按钮事件
	public interface DialogConfirmCallback {
		void onConfirmClicked();
	}

}
