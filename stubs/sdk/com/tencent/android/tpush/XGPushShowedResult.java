// Stands in for Tencent XG push's XGPushShowedResult (a notification shown; the stand-in shows none).
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private String customContent;

	public String getCustomContent() {
		return customContent;
	}
}
