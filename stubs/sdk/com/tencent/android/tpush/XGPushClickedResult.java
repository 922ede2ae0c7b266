// Stands in for Tencent XG push's XGPushClickedResult (a notification clicked; the stand-in shows none).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
