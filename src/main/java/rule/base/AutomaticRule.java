/*
 * Abstract base for rules bound to a Session: subclasses implement install and shutdown against
 * it. InstallAutomaticRule passes the same session to both calls. The static helpers forward
 * message, warning and error text, tagged with a Work and a class name, to Project.
 */
package rule.base;

import base.Project;
import base.Session;
import base.Work;

// base of interval rule and reactive rule

public abstract class AutomaticRule extends AbstractRule {

	////////////////////////////////////////////////////
	
	public abstract void install(Session session);
	
	/**
	 * Receives the same Session that install was given, so a subclass can undo whatever install
	 * registered there.
	 */
	public abstract void shutdown(Session session);
	
	///////////////////////////////////////////////////
	
	// must use self, so cannot use this !!
	
	public static void showMessage(Work task, String currentClass, String text) {
		Project.message(task, currentClass, text);
	}
	
	public static void showWarning(Work task, String currentClass, String text) {
		Project.warning(task, currentClass, text);
	}
	
	public static void showError(Work task, String currentClass, String text) {
		Project.error(task, currentClass, text);
	}
	
	////////////////////////////////////////////////////
}
