package com.belrimex.view;

import com.belrimex.sys.BaseApplication;
import com.belrimex.util.ToastUtils;

/**
 * Short toast shown from the application context, so screens and the service can call it
 * without a context of their own. Must be called on the main thread.
 */
public class ForumToast {

	public static void show(String text) {
		ToastUtils.show(BaseApplication.getInstance(), text);
	}
}
