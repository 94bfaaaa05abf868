/*
 * Uses reflection to check that hw1.GameState has the required public API. It requires a public
 * class, five public static final constants, a public no-argument constructor and nine public
 * methods with fixed parameter and return types, and it fails on any other field, constructor or
 * method that is exposed. main either prints the result of SpecCheck.grade as text or opens
 * SpecCheck.test on the Swing event thread. The two test methods carry SpecCheckTest order values
 * 0 and 10, so the class-existence check has the lower order than the member checks.
 * getModifierDiff and getTypesList only build the text of failure messages, and no state is shared
 * between calls, since each check looks the class up again by name.
 */
package hw1;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Test;

import speccheck.SpecCheck;
import speccheck.SpecCheckTest;

public class SpecChecker {
	public static void main(String[] args) {
		// Any command-line argument selects text mode; the argument's content is never read.
		boolean testOnly = (args.length > 0);
		if (testOnly) {
			String result = SpecCheck.grade(SpecChecker.class);
			System.out.println(result);
		} else {
			// The interactive run is posted to the Swing event thread, so main returns right after
			// queuing it.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					SpecCheck.test(SpecChecker.class);
				}
			});
		}
	}

	public void initializationError() {
		System.out.println("foo");
	}

	/**
	 * Return a string explaining the difference between the expected (required) modifiers and the
	 * actual modifiers. Return the empty string if the modifiers are equivalent.
	 *
	 * @param expected
	 *            modifiers required modifiers
	 * @param actual
	 *            modifiers encountered modifiers
	 * @return a string explaining the difference between the expected (required) modifiers and the
	 *         actual modifiers
	 */
	public static String getModifierDiff(int expected, int actual) {
		String msg = "";
		// Each flag is compared on its own, and the wording follows the actual value: a flag
		// present only in actual gives "should not be", and a flag missing from actual gives
		// "should be". For expected PUBLIC|STATIC|FINAL and actual PRIVATE|STATIC, static matches
		// and is skipped, and the result is "It should be public. It should not be private. It
		// should be final. ".
		if (Modifier.isStatic(expected) != Modifier.isStatic(actual)) {
			msg += "It should " + (Modifier.isStatic(actual) ? "not " : "") + "be static. ";
		}
		if (Modifier.isPublic(expected) != Modifier.isPublic(actual)) {
			msg += "It should " + (Modifier.isPublic(actual) ? "not " : "") + "be public. ";
		}
		if (Modifier.isProtected(expected) != Modifier.isProtected(actual)) {
			msg += "It should " + (Modifier.isProtected(actual) ? "not " : "") + "be protected. ";
		}
		if (Modifier.isPrivate(expected) != Modifier.isPrivate(actual)) {
			msg += "It should " + (Modifier.isPrivate(actual) ? "not " : "") + "be private. ";
		}
		if (Modifier.isFinal(expected) != Modifier.isFinal(actual)) {
			msg += "It should " + (Modifier.isFinal(actual) ? "not " : "") + "be final. ";
		}
		// Java reports interfaces with the ABSTRACT bit set as well, so abstract is compared only
		// when the interface flags agree; a class-versus-interface mismatch then yields one
		// sentence instead of two.
		if (Modifier.isInterface(expected) != Modifier.isInterface(actual)) {
			msg += "It should " + (Modifier.isInterface(actual) ? "not " : "") + "be interface. ";
		} else {
			if (Modifier.isAbstract(expected) != Modifier.isAbstract(actual)) {
				msg += "It should " + (Modifier.isAbstract(actual) ? "not " : "") + "be abstract. ";
			}
		}
		// Only these seven flags are compared, so bits such as transient, volatile or synchronized
		// never appear here. The text can therefore be empty even when the caller's exact equality
		// test on the modifier ints fails.
		return msg;
	}

	/**
	 * Return a string listing the types in a list which can be used to inform the students about the
	 * actual types encountered in the methods or constructors.
	 *
	 * @param types
	 *            a list of types used in a method or constructor
	 * @return a string listing the types used the parameter list of methods and constructors
	 */
	private static String getTypesList(Class<?>[] types) {
		// An empty array gives the empty string. {int.class, String.class} gives "int.class,
		// java.lang.String.class", and callers strip the ".class" suffixes to show "int,
		// java.lang.String".
		String list = "";
		if (types.length > 0) {
			list += types[0].getCanonicalName() + ".class";
			for (int i = 1; i < types.length; ++i) {
				list += ", " + types[i].getCanonicalName() + ".class";
			}
			return list;
		} else {
			return list;
		}
	}

	@SpecCheckTest(order = 0)
	@Test
	public void testForClasses() throws Exception {
		// Class.forName loads and initializes the class; a ClassNotFoundException is turned into
		// an assertion failure so the student sees guidance rather than a stack trace.
		try { Class.forName("hw1.GameState"); } catch (ClassNotFoundException e) { Assert.fail("A class by the name of hw1.GameState could not be found. Check case, spelling, and that you created your class in the right package."); }
	}
	
	@SpecCheckTest(order = 10)
	@Test
	public void testHw1GameState() throws Exception {
		// The comparison is exact equality with PUBLIC alone, so a public final or public abstract
		// class also fails. The message argument is built before assertTrue runs, so
		// getModifierDiff is evaluated even when the check passes.
		try { Assert.assertTrue("The modifiers for class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, Class.forName("hw1.GameState").getModifiers()), Modifier.PUBLIC == Class.forName("hw1.GameState").getModifiers()); } catch (ClassNotFoundException e) { Assert.fail("A class by the name of hw1.GameState could not be found. Check case, spelling, and that you created your class in the right package."); }
		// One variable is reused for every lookup below. Assert.fail throws, so a failed lookup
		// stops the test before the null value could reach getModifiers.
		Field field = null;
		try { field = Class.forName("hw1.GameState").getDeclaredField("TOUCHDOWN_POINTS"); } catch (NoSuchFieldException e) { Assert.fail("You need a field named TOUCHDOWN_POINTS in class hw1.GameState."); }
		// Each constant must have exactly public, static and final; an extra modifier such as
		// transient makes the equality false.
		Assert.assertTrue("The modifiers for field TOUCHDOWN_POINTS in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL, field.getModifiers()), (Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL) == field.getModifiers());
		try { field = Class.forName("hw1.GameState").getDeclaredField("EXTRA_POINTS"); } catch (NoSuchFieldException e) { Assert.fail("You need a field named EXTRA_POINTS in class hw1.GameState."); }
		Assert.assertTrue("The modifiers for field EXTRA_POINTS in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL, field.getModifiers()), (Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL) == field.getModifiers());
		try { field = Class.forName("hw1.GameState").getDeclaredField("FIELD_GOAL_POINTS"); } catch (NoSuchFieldException e) { Assert.fail("You need a field named FIELD_GOAL_POINTS in class hw1.GameState."); }
		Assert.assertTrue("The modifiers for field FIELD_GOAL_POINTS in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL, field.getModifiers()), (Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL) == field.getModifiers());
		try { field = Class.forName("hw1.GameState").getDeclaredField("FIELD_LENGTH"); } catch (NoSuchFieldException e) { Assert.fail("You need a field named FIELD_LENGTH in class hw1.GameState."); }
		Assert.assertTrue("The modifiers for field FIELD_LENGTH in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL, field.getModifiers()), (Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL) == field.getModifiers());
		try { field = Class.forName("hw1.GameState").getDeclaredField("STARTING_POSITION"); } catch (NoSuchFieldException e) { Assert.fail("You need a field named STARTING_POSITION in class hw1.GameState."); }
		Assert.assertTrue("The modifiers for field STARTING_POSITION in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL, field.getModifiers()), (Modifier.PUBLIC|Modifier.STATIC|Modifier.FINAL) == field.getModifiers());
		// All declared fields are gathered and the five specified ones are removed, leaving only
		// fields the student added. remove relies on Field.equals, which compares declaring class,
		// name and type, so a freshly looked-up Field matches the one in the list.
		LinkedList<Field> fields = new LinkedList<Field>();
		for (Field actual : Class.forName("hw1.GameState").getDeclaredFields()) { fields.add(actual); }
		// The empty catch blocks are reached only when a field is missing, which has already
		// failed the test above, so nothing more is reported here.
		try { field = Class.forName("hw1.GameState").getDeclaredField("TOUCHDOWN_POINTS"); fields.remove(field); } catch (NoSuchFieldException e) {}
		try { field = Class.forName("hw1.GameState").getDeclaredField("EXTRA_POINTS"); fields.remove(field); } catch (NoSuchFieldException e) {}
		try { field = Class.forName("hw1.GameState").getDeclaredField("FIELD_GOAL_POINTS"); fields.remove(field); } catch (NoSuchFieldException e) {}
		try { field = Class.forName("hw1.GameState").getDeclaredField("FIELD_LENGTH"); fields.remove(field); } catch (NoSuchFieldException e) {}
		try { field = Class.forName("hw1.GameState").getDeclaredField("STARTING_POSITION"); fields.remove(field); } catch (NoSuchFieldException e) {}
		// Leftover fields, static or not, pass only if private or protected. A package-private
		// field such as "int count" fails, because neither bit is set.
		for (Field actual : fields) {
			if (Modifier.isStatic(actual.getModifiers())) {
				Assert.assertTrue(String.format("Field hw1.GameState.%1$s is not in the specification. Any static fields you add should be private.",actual.getName()), Modifier.isPrivate(actual.getModifiers()) || Modifier.isProtected(actual.getModifiers()));
			} else {
				Assert.assertTrue("Instance variables must be private (or possibly protected). hw1.GameState."+actual.getName()+" is not. The only public variables should be specified constants, which must be static and final.", Modifier.isPrivate(actual.getModifiers()) || Modifier.isProtected(actual.getModifiers()));
			}
		}
		// Each outlawed list below is built empty, so every declared exception passes the loops
		// that follow. A class put into one of those lists would make a matching throws clause
		// fail.
		List<Class<?>> exceptions = null; List<Class<?>> outlawedExceptions = null; Constructor<?> ctor = null;
		// getDeclaredConstructor with no types finds only the no-argument constructor, and it must
		// be exactly public.
		try { ctor = Class.forName("hw1.GameState").getDeclaredConstructor(); } catch (NoSuchMethodException e) { Assert.fail("You need a constructor in class hw1.GameState taking 0 arguments."); }
		Assert.assertTrue("The modifiers for constructor hw1.GameState() are not correct. "+getModifierDiff(Modifier.PUBLIC, ctor.getModifiers()), Modifier.PUBLIC == ctor.getModifiers());
		exceptions = Arrays.asList(ctor.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires constructor hw1.GameState() to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		// After the required constructor is removed, a leftover one fails only if it is public and
		// takes parameters; package-private or protected constructors with parameters pass here,
		// unlike leftover fields.
		LinkedList<Constructor<?>> ctors = new LinkedList<Constructor<?>>();
		for (Constructor<?> actual : Class.forName("hw1.GameState").getDeclaredConstructors()) { ctors.add(actual); }
		try { ctor = Class.forName("hw1.GameState").getDeclaredConstructor(); ctors.remove(ctor); } catch (NoSuchMethodException e) {}
		for (Constructor<?> actual : ctors) {
			if (Modifier.isPublic(actual.getModifiers()) && (actual.getParameterTypes().length != 0)) {
					// Constructor.getName gives "hw1.GameState", and the regex removes each
					// ".class" suffix, so a stray public constructor taking int and boolean is
					// reported as "hw1.GameState(int, boolean)".
					Assert.fail(String.format("Constructor %1$s(%2$s) is not in the specification. Any constructors you add should be private (or possibly protected).",actual.getName(),getTypesList(actual.getParameterTypes()).replaceAll("\\.class\\b","")));
			}
		}
		// Every method block below follows one pattern: look the method up by name and exact
		// parameter types, check the return type, require modifiers exactly equal to PUBLIC, and
		// scan the throws clause. Because of the exact modifier check, a static or final version
		// of any required method fails.
		Method method = null;
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getLocation"); } catch (NoSuchMethodException e) { Assert.fail("You need a getLocation method in class hw1.GameState taking 0 arguments."); }
		// int.class is the primitive type, so declaring the return type as Integer fails this
		// assertion.
		Assert.assertEquals("Your method getLocation() in class hw1.GameState has the wrong return type.", int.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method getLocation() in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method getLocation() in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getYardsToFirstDown"); } catch (NoSuchMethodException e) { Assert.fail("You need a getYardsToFirstDown method in class hw1.GameState taking 0 arguments."); }
		Assert.assertEquals("Your method getYardsToFirstDown() in class hw1.GameState has the wrong return type.", int.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method getYardsToFirstDown() in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method getYardsToFirstDown() in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		// The lookup matches the parameter list exactly, so getScore(Integer) or getScore(long) is
		// not found and the test fails here.
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getScore", int.class); } catch (NoSuchMethodException e) { Assert.fail("You need a getScore method in class hw1.GameState taking 1 argument, having type int."); }
		Assert.assertEquals("Your method getScore(int) in class hw1.GameState has the wrong return type.", int.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method getScore(int) in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method getScore(int) in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getDown"); } catch (NoSuchMethodException e) { Assert.fail("You need a getDown method in class hw1.GameState taking 0 arguments."); }
		Assert.assertEquals("Your method getDown() in class hw1.GameState has the wrong return type.", int.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method getDown() in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method getDown() in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getOffense"); } catch (NoSuchMethodException e) { Assert.fail("You need a getOffense method in class hw1.GameState taking 0 arguments."); }
		Assert.assertEquals("Your method getOffense() in class hw1.GameState has the wrong return type.", int.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method getOffense() in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method getOffense() in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		// runOrPass and the methods after it must return void, so returning any value, even one
		// the caller ignores, fails.
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "runOrPass", int.class); } catch (NoSuchMethodException e) { Assert.fail("You need a runOrPass method in class hw1.GameState taking 1 argument, having type int."); }
		Assert.assertEquals("Your method runOrPass(int) in class hw1.GameState has the wrong return type.", void.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method runOrPass(int) in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method runOrPass(int) in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		// boolean.class matches only the primitive type, so a parameter declared as Boolean is
		// reported as a missing method.
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "extraPoint", boolean.class); } catch (NoSuchMethodException e) { Assert.fail("You need a extraPoint method in class hw1.GameState taking 1 argument, having type boolean."); }
		Assert.assertEquals("Your method extraPoint(boolean) in class hw1.GameState has the wrong return type.", void.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method extraPoint(boolean) in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method extraPoint(boolean) in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "fieldGoal", boolean.class); } catch (NoSuchMethodException e) { Assert.fail("You need a fieldGoal method in class hw1.GameState taking 1 argument, having type boolean."); }
		Assert.assertEquals("Your method fieldGoal(boolean) in class hw1.GameState has the wrong return type.", void.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method fieldGoal(boolean) in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method fieldGoal(boolean) in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		// punt takes one int, in the same way as runOrPass.
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "punt", int.class); } catch (NoSuchMethodException e) { Assert.fail("You need a punt method in class hw1.GameState taking 1 argument, having type int."); }
		Assert.assertEquals("Your method punt(int) in class hw1.GameState has the wrong return type.", void.class, method.getReturnType());
		Assert.assertTrue("The modifiers for method punt(int) in class hw1.GameState are not correct. "+getModifierDiff(Modifier.PUBLIC, method.getModifiers()), Modifier.PUBLIC == method.getModifiers());
		exceptions = Arrays.asList(method.getExceptionTypes());
		outlawedExceptions = Arrays.asList();
		for(Class<?> exception : exceptions){
			Assert.assertFalse("The specification requires method punt(int) in class hw1.GameState to handle and not throw "+exception.getName()+".", outlawedExceptions.contains(exception));
		}
		// getDeclaredMethods lists only methods declared in GameState itself, not inherited ones.
		// The nine required methods are removed the same way as the fields, leaving only methods
		// the student added.
		LinkedList<Method> methods = new LinkedList<Method>();
		for (Method m : Class.forName("hw1.GameState").getDeclaredMethods()) { methods.add(m); }
		// Missing methods were already reported above, so these lookups fail silently and just
		// skip the removal.
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getLocation"); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getYardsToFirstDown"); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getScore", int.class); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getDown"); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "getOffense"); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "runOrPass", int.class); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "extraPoint", boolean.class); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "fieldGoal", boolean.class); methods.remove(method); } catch (NoSuchMethodException e) {}
		try { method = Class.forName("hw1.GameState").getDeclaredMethod( "punt", int.class); methods.remove(method); } catch (NoSuchMethodException e) {}
		for (Method m : methods) {
			// Bridge methods are skipped, and so is any method named main, whatever its parameters
			// or modifiers. Every other leftover method must be private or protected, so a public
			// toString override or a package-private helper also fails.
			if (!m.isBridge() && !Modifier.isPrivate(m.getModifiers()) && !Modifier.isProtected(m.getModifiers()) && !m.getName().equals("main")) {
					// For a stray "public void move(int yards)" the message names
					// "hw1.GameState.move(int)", after the ".class" suffixes are removed from the
					// type list.
					Assert.fail(String.format("Method hw1.GameState.%1$s(%2$s) is not in the specification. Any methods you add should be private (or possibly protected).",m.getName(),getTypesList(m.getParameterTypes()).replaceAll("\\.class\\b","")));
			}
		}
	}
}
