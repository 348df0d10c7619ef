/*
 * Root class for every rule; extends Reliable and adds the shared constant any.
 */
package rule.base;

import util.Reliable;

// 抽象的规则。是所有规则的父类。

public class AbstractRule extends Reliable {

	public static final int any = -1;
	
	
}
