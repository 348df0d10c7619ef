/*
 * Base for rules built around one Work, which is passed at construction and kept for subclasses.
 * The static helpers forward message and warning text to Project.
 */
package rule.base;

import base.Project;
import base.Work;

// 函数式规则类。

public abstract class FunctionalRule extends AbstractRule {

	/**
	 * Set once by the constructor; subclasses use it as their work context.
	 */
	protected Work task;

	public FunctionalRule(Work task) {
		super();
		this.task = task;
	}

	// use static self's class, so cannot use this !!

	public static void showMessage(Work task, String currentClass, String text) {
		Project.message(task, currentClass, text);
	}

	public static void showWarning(Work task, String currentClass, String text) {
		Project.warning(task, currentClass, text);
	}

}
