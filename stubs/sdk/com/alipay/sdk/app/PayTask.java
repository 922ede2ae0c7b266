// Stands in for the Alipay SDK's PayTask (Alipay billing): no payment is ever made; pay() answers as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** What pay() answers with; only a test may put in another. */
	public interface App {
		String pay(String orderInfo);
	}

	public static App app = new App() {
		@Override
		public String pay(String orderInfo) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
	};

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return app.pay(orderInfo);
	}
}
