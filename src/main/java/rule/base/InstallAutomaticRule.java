/*
 * Runs a set of AutomaticRule objects against one Session. The constructor calls install on each
 * with that session, and shutdown later calls shutdown on each with the same session. Because the
 * set is a HashSet, the rules run in no particular order.
 */
package rule.base;

import base.Session;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// 安装了AutomaticRule的后台。

public class InstallAutomaticRule {

	private final Set<AutomaticRule> set = new HashSet<>();

	/**
	 * Kept so that shutdown hands each rule the session it was installed with.
	 */
	private final Session session;

	/////////////////////////////////////////////////////////////

	public InstallAutomaticRule(Session session) {

		this.session = session;

		for (Iterator<AutomaticRule> iter = set.iterator(); iter.hasNext();) {
			AutomaticRule autoRule = iter.next();
			autoRule.install(session);
		}
	}

	/////////////////////////////////////////////////////////////

	public void shutdown() {
		for (Iterator<AutomaticRule> iter = set.iterator(); iter.hasNext();) {
			AutomaticRule autoRule = iter.next();
			autoRule.shutdown(session);
		}
	}

}
