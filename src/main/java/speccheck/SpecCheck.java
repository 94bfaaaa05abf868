package speccheck;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * Runs the checks of a specification checker class and reports their results.
 */
public class SpecCheck {
	/**
	 * Run the checks of a specification checker and return a report of them. The checks are the
	 * public methods annotated with {@link Test}; they run through JUnit in ascending
	 * {@link SpecCheckTest} order, and running stops at the first check that fails.
	 *
	 * @param cls
	 *            the specification checker class holding the checks
	 * @return one line for each check that ran, then a line counting the checks passed
	 */
	public static String grade(Class<?> cls) {
		List<Method> checks = new ArrayList<Method>();
		for (Method m : cls.getMethods()) {
			if (m.isAnnotationPresent(Test.class)) {
				// Insert in order, after the checks of equal order already there.
				int i = checks.size();
				// Strict > keeps the insertion stable: checks of equal order stay in the order
				// getMethods gave them, and Java does not fix that order.
				while (i > 0 && getOrder(checks.get(i - 1)) > getOrder(m)) {
					--i;
				}
				checks.add(i, m);
			}
		}
		String report = "";
		int passed = 0;
		for (Method check : checks) {
			Result result = new JUnitCore().run(Request.method(cls, check.getName()));
			if (!result.wasSuccessful()) {
				// Only the first failure's message is kept. After the break, later checks still
				// count in the total, so one early failure among 2 reports 0 of 2.
				report += "FAILED " + check.getName() + ": " + result.getFailures().get(0).getMessage() + "\n";
				break;
			}
			report += "passed " + check.getName() + "\n";
			++passed;
		}
		return report + passed + " of " + checks.size() + " checks passed.";
	}

	/**
	 * Run the checks of a specification checker and show the report of {@link #grade(Class)} in a
	 * window. Call this on the Swing event dispatch thread.
	 *
	 * @param cls
	 *            the specification checker class holding the checks
	 */
	public static void test(Class<?> cls) {
		JTextArea text = new JTextArea(grade(cls), 10, 80);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JFrame frame = new JFrame(cls.getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new JScrollPane(text));
		frame.pack();
		frame.setVisible(true);
	}

	private static int getOrder(Method check) {
		return check.getAnnotation(SpecCheckTest.class).order();
	}
}
