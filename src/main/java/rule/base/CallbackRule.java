/*
 * Callback for service rules carrying the Work, result code, message and Dicto.
 */
package rule.base;

import base.Work;

import util.Dicto;

// 服务规则的回调。

public interface CallbackRule {

	public void callback(Work task, int code, String message, Dicto dicto);

}
