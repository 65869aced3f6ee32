package org.syritro.file.graphml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for file names. GraphML Files (*.gml, *.xml) and
 * directories are accepted
 */
class GraphMLFileFilter extends FileFilter {
    
   /**
    * Returns true for .gml and .xml files and for directories
    */
   @Override
   public boolean accept( File file ) {
      // Suffix matching is case-sensitive, so "graph.GML" is rejected. Directories pass so the
      // chooser can navigate into them.
      return file.getName().endsWith( ".gml" ) || file.getName().endsWith(".xml") || file.isDirectory();
   }
    
   /**
    * Returns a formated Description String
    */
   @Override
   public String getDescription() {

      return "GraphML (.gml, .xml)";
   }
    
}
