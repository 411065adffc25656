// Stand-in for QQ's SDK, a sign-in service that no registry serves: the request codes that
// MainActivity forwards to Tencent.onActivityResultData.
package com.tencent.connect.common;

public class Constants {
	public static final int REQUEST_LOGIN = 1001;
	public static final int REQUEST_APPBAR = 1002;
}
