/*
 * Swing menu item that runs a JUnit test class when clicked. The class is held in a field and
 * passed to JUnitCore on each click. Each failure's description is printed to standard output and
 * its stack trace to standard error. The counts in the result are not shown to the user.
 */
package org.syritro.developer.junit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class IntegrationTestMenuItem extends JMenuItem implements ActionListener {

	Class<?> testSuite;
	
	public IntegrationTestMenuItem(String name, Class<?> testSuite) {
		super(name);
		this.testSuite = testSuite;
		
		// The item listens to itself, so a click reaches actionPerformed below.
		this.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		  // Runs synchronously on the thread that delivers the Swing event, so the interface waits
		  // until the whole suite finishes.
		  Result result = JUnitCore.runClasses(testSuite);
		  int successes = result.getRunCount();
		  for (Failure failure : result.getFailures()) {
			  System.out.println(failure.toString());
			  Throwable ex = failure.getException();
			  ex.printStackTrace();
		  }
	}

}
