package com.huawei.hisi.wakeup.engine;

/**
 * succ is true only after a successful commit. isCloud is true when "cloud=true" was among the
 * wakeup params.
 */
public interface ModelControllerListener {
	/**
	 * re enrollment callback
	 * @param succ enroll result
	 */
	void onReEnrollComplete(boolean succ, boolean isCloud);
}
