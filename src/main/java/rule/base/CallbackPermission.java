/*
 * Callback reporting a permission request's outcome: success plus a firstdeny flag.
 */
package rule.base;

// 权限获取返回，是类方法。

public interface CallbackPermission {

	void callback(boolean success, boolean firstdeny);

}
