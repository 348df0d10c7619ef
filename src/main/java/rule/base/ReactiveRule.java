package rule.base;

import base.Work;

import java.util.Map;

import notify.CNListen;

// 响应式规则。使用监听变量。

public abstract class ReactiveRule extends AutomaticRule implements CNListen {
	
	////////////////////////////////////////////////////
	
	public abstract void callback(Work task, String broadcaster, Map<String, String> broadcast_map);

}
