/*
 * Checks hw1.SpecChecker from outside, by compiling GameState variants into a temporary folder and
 * running the checker in a separate JVM with the argument "grade", then matching the printed
 * report. A conforming source must pass both checks. A missing class must fail the first check
 * once and stop the run. A non-final constant or an extra public method must fail the second
 * check. Two tests stay in this JVM: one calls getModifierDiff directly, and one calls main and
 * reads the report from the window it opens.
 */
package hw1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpecCheckerTest {
	/** A GameState that meets the specification. */
	private static final String GAME_STATE = """
			package hw1;

			public class GameState {
				public static final int TOUCHDOWN_POINTS = 6;
				public static final int EXTRA_POINTS = 1;
				public static final int FIELD_GOAL_POINTS = 3;
				public static final int FIELD_LENGTH = 100;
				public static final int STARTING_POSITION = 70;
				private int location;

				public GameState() {}
				public int getLocation() { return location; }
				public int getYardsToFirstDown() { return 10; }
				public int getScore(int team) { return 0; }
				public int getDown() { return 1; }
				public int getOffense() { return 0; }
				public void runOrPass(int yards) {}
				public void extraPoint(boolean success) {}
				public void fieldGoal(boolean success) {}
				public void punt(int yards) {}
			}
			""";

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Compile the given GameState source, unless it is null, and run SpecChecker with one argument
	 * in a new process, the compiled class ahead of the test's own class path.
	 */
	private String grade(String source) throws Exception {
		// A new folder per call keeps classes compiled in one call out of the next.
		File dir = folder.newFolder();
		if (source != null) {
			File file = new File(dir, "GameState.java");
			Files.writeString(file.toPath(), source);
			// The compiler returns 0 on success; the null streams select the default standard
			// streams.
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), file.getPath()));
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The folder comes first, so its GameState is found before any other on the path.
		String classPath = dir.getPath() + File.pathSeparator + System.getProperty("java.class.path");
		// Error output is merged in, so failure messages end up in the returned string.
		Process process = new ProcessBuilder(java, "-cp", classPath, "hw1.SpecChecker", "grade").redirectErrorStream(true).start();
		// The output is read fully before waitFor, so the child cannot block on a full pipe.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Exit code 0 is expected even when checks fail; the output serves as the assertion
		// message.
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	@Test
	public void conformingClassPassesEveryCheck() throws Exception {
		assertEquals("passed testForClasses\npassed testHw1GameState\n2 of 2 checks passed.\n", grade(GAME_STATE));
	}

	@Test
	public void missingClassIsReportedOnceAndStopsTheRun() throws Exception {
		String out = grade(null);
		assertTrue(out, out.startsWith("FAILED testForClasses: A class by the name of hw1.GameState could not be found."));
		// Equal first and last positions mean the phrase occurs exactly once.
		assertEquals(out, out.indexOf("could not be found"), out.lastIndexOf("could not be found"));
		assertFalse(out, out.contains("testHw1GameState"));
		// The total is 2 even though only one check ran.
		assertTrue(out, out.endsWith("\n0 of 2 checks passed.\n"));
	}

	@Test
	public void constantThatIsNotFinalFails() throws Exception {
		String out = grade(GAME_STATE.replace("public static final int EXTRA_POINTS", "public static int EXTRA_POINTS"));
		assertTrue(out, out.contains("passed testForClasses\nFAILED testHw1GameState: The modifiers for field EXTRA_POINTS in class hw1.GameState are not correct. It should be final. \n1 of 2 checks passed."));
	}

	@Test
	public void extraPublicMethodFails() throws Exception {
		String out = grade(GAME_STATE.replace("public void punt(int yards) {}", "public void punt(int yards) {}\npublic void kick(int yards, String team) {}"));
		assertTrue(out, out.contains("FAILED testHw1GameState: Method hw1.GameState.kick(int, java.lang.String) is not in the specification."));
	}

	@Test
	public void modifierDiff() {
		// The first argument is the expected modifiers and the second the actual ones, so an extra
		// STATIC is reported as "should not be static".
		assertEquals("It should not be static. ", SpecChecker.getModifierDiff(Modifier.PUBLIC, Modifier.PUBLIC | Modifier.STATIC));
		// ABSTRACT is missing too, yet only the interface difference is expected.
		assertEquals("It should be interface. ", SpecChecker.getModifierDiff(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT, Modifier.PUBLIC));
		assertEquals("", SpecChecker.getModifierDiff(Modifier.PUBLIC, Modifier.PUBLIC));
	}

	@Test
	public void windowShowsTheReport() throws Exception {
		SpecChecker.main(new String[0]);
		// Waiting on an empty task lets earlier event-queue work, including showing the window,
		// finish first.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {}
		});
		JFrame window = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame.isVisible() && frame.getTitle().equals("hw1.SpecChecker")) {
				window = (JFrame) frame;
			}
		}
		assertNotNull("no window titled hw1.SpecChecker", window);
		try {
			String text = ((JTextArea) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView()).getText();
			assertTrue(text, text.startsWith("FAILED testForClasses: A class by the name of hw1.GameState could not be found."));
			// Unlike the process output, the window text has no trailing newline.
			assertTrue(text, text.endsWith("\n0 of 2 checks passed."));
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			window.dispose();
		}
	}
}
