/*
 * Accepts directories and files ending in .sbml or .xml; one shared instance serves every caller.
 */
package org.syritro.file.sbml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SBMLFileFilter extends FileFilter {
    public static final SBMLFileFilter sbmlFileFilter = new SBMLFileFilter();

    @Override
    public boolean accept(final File f) {
        // The suffix check is case-sensitive, so a name ending in .XML is rejected.
        if (!f.getName().endsWith(".sbml") && !f.getName().endsWith(".xml") && !f.isDirectory()) {
            return false;
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "SBML (.sbml, .xml)";
    }

}
