/*
 * Groups the unit-package WorkspaceTestSuite into one JUnit 4 suite.
 */
package org.syritro.developer.junit;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.syritro.developer.junit.unit.WorkspaceTestSuite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ WorkspaceTestSuite.class })
public class AllTests {

}
