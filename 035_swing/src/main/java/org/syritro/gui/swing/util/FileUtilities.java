/*
 * Runs the open, import, save and save-as dialogs by gathering the file-format services registered
 * in the OSGi framework and offering each one's file filter in a Swing chooser. Each dialog method
 * maps filters to their services by identity and builds the chooser through createFileChooser. It
 * then looks up the service for the filter the user picked and passes the file to a worker that
 * LongTaskMediator runs. The static helpers store the last directory, the last service used for
 * each action and a recent-files list in Activator.swingPreferences, so the next dialog opens in
 * the same folder with the same filter preselected.
 */
package org.syritro.gui.swing.util;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.defaultbundle.ListPreferencesAdapter;
import org.syritro.file.FileImport;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class FileUtilities {

  public static enum Function {
    OPEN, SAVE, IMPORT, EXPORT
  }

  /**
   * These lists are built when the object is created, so Activator.bundleContext must already be
   * set by then; each dialog call iterates them to collect the current providers.
   */
  AllBundledServiceList<FileOpen> openList =
      new AllBundledServiceList<FileOpen>(Activator.bundleContext, FileOpen.class);

  AllBundledServiceList<FileSave> saveList =
      new AllBundledServiceList<FileSave>(Activator.bundleContext, FileSave.class);

  AllBundledServiceList<FileImport> importList =
      new AllBundledServiceList<FileImport>(Activator.bundleContext, FileImport.class);

  public FileUtilities(BundleContext bundleContext) {

  } // FileUtilities

  /**
   * Titles the chooser after the action and uses a save dialog for SAVE and an open dialog for
   * OPEN and IMPORT. Filters are added in the order of filterableList, and selection becomes the
   * active filter when it is not null.
   */
  public FileChooser createFileChooser(Function function, List<FileFilter> filterableList,
      FileFilter selection) {
    FileChooser fileChooser = null;

    if (function == Function.SAVE) {
      fileChooser = new FileChooser("Save");

      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    } else if (function == Function.OPEN) {
      fileChooser = new FileChooser("Open");

      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    } else if (function == Function.IMPORT) {
      fileChooser = new FileChooser("Import");

      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    }

    File recentDirectory = getRecentDirectory();

    // A stored directory that has since been deleted is ignored, so the chooser keeps its default
    // start folder.
    if ((recentDirectory != null) && (recentDirectory.exists()))
      fileChooser.setCurrentDirectory(recentDirectory);

    // The all-files filter is turned off so the user has to pick one of the supplied filters,
    // because callers use the active filter as the key to find the handling service.
    fileChooser.setAcceptAllFileFilterUsed(false);

    fileChooser.repaint();

    BundleContext bundleContext = Activator.bundleContext;

    assert bundleContext != null;

    for (FileFilter filterable : filterableList)
      fileChooser.addChoosableFileFilter(filterable);

    if (selection != null)
      fileChooser.setFileFilter(selection);

    return fileChooser;
  } // createFileChooser

  /**
   * Collects every import service that exposes a filter and preselects the filter of the import
   * service used last. It then shows an open dialog on the current Swing frame and runs a
   * FileImportWorker that imports the chosen file into the current graph view's workspace graph.
   */
  public void importFile() {
    Map<FileFilter, BundledService<FileImport>> map =
        new IdentityHashMap<FileFilter, BundledService<FileImport>>();
    List<FileFilter> list = new ArrayList<FileFilter>();
    for (BundledService<FileImport> fileImport : importList) {
      try {
        FileImport service = fileImport.getServiceFromBundle();
        if (service instanceof Filterable) {
          // The map compares keys by object identity, and the map key and the list entry come from
          // two separate getFileFilter calls. The lookup after the dialog therefore finds a
          // service only if getFileFilter returns the same instance each time.
          map.put((((Filterable) service).getFileFilter()), fileImport);
          // Prepending means the chooser lists filters in the reverse of the service list's
          // iteration order.
          list.add(0, ((Filterable) service).getFileFilter());
        }
      } catch (BundleException e) {
        // A service that its bundle cannot supply is reported and left out of the chooser.
        e.printStackTrace();
      }

    }
    FileFilter lastFileFilter = null;
    BundledService<FileImport> lastService = getRecentFileImport();
    if (lastService != null) {
      // The recent service is asked for its filter only while its bundle is active; otherwise no
      // filter is preselected.
      if (lastService.isBundleActive()) {
        try {
          FileImport fileImport = lastService.getServiceFromBundle();
          if (fileImport instanceof Filterable) {
            lastFileFilter = ((Filterable) fileImport).getFileFilter();
          }
        } catch (BundleException e) {
          e.printStackTrace();
        }
      }
    }

    FileChooser fileChooser = createFileChooser(Function.IMPORT, list, lastFileFilter);
    ServiceReference<GUIFramework> reference =
        Activator.getBundleContext().getServiceReference(GUIFramework.class);
    assert reference != null;
    GUIFramework guiFramework = Activator.getBundleContext().getService(reference);
    // Nothing is shown unless the registered GUI framework is the Swing one.
    if (guiFramework instanceof SwingFramework) {
      SwingFramework framework = (SwingFramework) guiFramework;
      int returnVal = fileChooser.showOpenDialog(framework.getCurrentSwingFrame().getFrame());

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fileChooser.getSelectedFile();

        FileFilter fileFilter = fileChooser.getFileFilter();

        // Finds the service whose filter was active when the user approved.
        BundledService<FileImport> fileHandler = map.get(fileFilter);

        FileImportWorker worker =
            new FileImportWorker(framework.getWorkspaceService(), fileHandler, framework
                .getCurrentSwingFrame().getCurrentGraphViewComponent().getWorkspaceGraph(), file);

        LongTaskMediator mediator = new LongTaskMediator();

        mediator.run(worker, "Importing", true, framework.getCurrentSwingFrame());

        // The import service is remembered only after an approved selection, so cancelling keeps
        // the previously stored choice.
        setRecentFileImport(fileHandler);
      } // if file chooser selection was made

    } // if SwingFramework

  }

  /**
   * Follows the same sequence as importFile but for open services; the chosen file and service go
   * to openFile(BundledService, File), which checks the file and starts the worker.
   */
  public void openFile() {
    Map<FileFilter, BundledService<FileOpen>> map =
        new IdentityHashMap<FileFilter, BundledService<FileOpen>>();
    List<FileFilter> list = new ArrayList<FileFilter>();
    for (BundledService<FileOpen> fileOpen : openList) {
      try {
        FileOpen service = fileOpen.getServiceFromBundle();
        if (service instanceof Filterable) {
          map.put((((Filterable) service).getFileFilter()), fileOpen);
          list.add(0, ((Filterable) service).getFileFilter());
        }
      } catch (BundleException e) {
        e.printStackTrace();
      }

    }
    FileFilter lastFileFilter = null;
    BundledService<FileOpen> lastService = getRecentFileOpen();
    if (lastService != null) {
      if (lastService.isBundleActive()) {
        try {
          FileOpen fileOpen = lastService.getServiceFromBundle();
          if (fileOpen instanceof Filterable) {
            lastFileFilter = ((Filterable) fileOpen).getFileFilter();
          }
        } catch (BundleException e) {
          e.printStackTrace();
        }
      }
    }

    FileChooser fileChooser = createFileChooser(Function.OPEN, list, lastFileFilter);
    ServiceReference<GUIFramework> reference =
        Activator.getBundleContext().getServiceReference(GUIFramework.class);
    assert reference != null;
    GUIFramework guiFramework = Activator.getBundleContext().getService(reference);
    if (guiFramework instanceof SwingFramework) {
      SwingFramework framework = (SwingFramework) guiFramework;
      int returnVal = fileChooser.showOpenDialog(framework.getCurrentSwingFrame().getFrame());

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fileChooser.getSelectedFile();

        FileFilter fileFilter = fileChooser.getFileFilter();

        BundledService<FileOpen> fileHandler = map.get(fileFilter);

        openFile(fileHandler, file);
        setRecentFileOpen(fileHandler);
      } // if file chooser selection was made

    } // if SwingFramework
  } // openFile


  /**
   * Opens file with the given service as a long task. An unreadable file is rejected with a
   * message on standard error before any service lookup. A service its bundle no longer supplies
   * produces an error dialog naming the service, bundle symbolic name and version.
   */
  public void openFile(BundledService<FileOpen> fileService, File file) {
    if (!file.canRead()) {
      System.err.println("Cannot read file!");
      return;
    }

    assert fileService != null;

    ServiceReference<GUIFramework> reference =
        Activator.getBundleContext().getServiceReference(GUIFramework.class);

    assert reference != null;

    GUIFramework guiFramework = Activator.getBundleContext().getService(reference);

    if (guiFramework instanceof SwingFramework) {
      SwingFramework framework = (SwingFramework) guiFramework;

      FileOpen fileOpen;
      try {
        fileOpen = fileService.getServiceFromBundle();

        if (fileOpen != null) {
          FileOpenWorker worker =
              new FileOpenWorker(framework.getWorkspaceService(), fileService, file);

          LongTaskMediator mediator = new LongTaskMediator();

          mediator.run(worker, "Opening", true, framework.getCurrentSwingFrame());
        } else {
          JOptionPane.showMessageDialog(null, "Plugin not found:\n" + fileService.getServiceName()
              + "\n" + fileService.getBundleSymbolicName() + "\n" + fileService.getBundleVersion(),
              "Error", JOptionPane.ERROR_MESSAGE);
        }
      } catch (BundleException e) {
        e.printStackTrace();
      }
    }
  } // openFile

  /**
   * Saves the current graph with the service and file it last saved to. A graph with no remembered
   * service or file goes to saveFileAs, where the user picks both.
   */
  public void saveFile() {
    BundleContext bundleContext = Activator.bundleContext;

    assert bundleContext != null;

    ServiceReference[] ref;
    try {
      ref = bundleContext.getServiceReferences(GUIFramework.class.getName(), null);

      // The code expects exactly one GUI framework registration and casts it straight to
      // SwingFramework.
      assert ref.length == 1;

      SwingFramework swingFramework = (SwingFramework) bundleContext.getService(ref[0]);

      WorkspaceGraph workspaceGraph =
          swingFramework.getCurrentSwingFrame().getCurrentGraphViewComponent().getWorkspaceGraph();

      // saveFileAs stores these values on the graph after each save-as.
      FileSave fileHandler = workspaceGraph.getFileSave();

      File file = workspaceGraph.getFileSaveFile();


      if ((fileHandler == null) || (file == null)) {
        saveFileAs();
      } // if no file exists
      else {
        FileSaveWorker worker =
            new FileSaveWorker(swingFramework, fileHandler, swingFramework.getCurrentSwingFrame()
                .getCurrentGraphViewComponent().getWorkspaceGraph(), file);

        LongTaskMediator mediator = new LongTaskMediator();

        mediator.run(worker, "Saving", true, swingFramework.getCurrentSwingFrame());
      } // else
    } catch (InvalidSyntaxException e) {

      e.printStackTrace();
    }
  }


  /**
   * Lets the user choose a save format and target file, saves the current graph, then records the
   * choice on the graph and in the preferences.
   */
  public void saveFileAs() {
    BundleContext bundleContext = Activator.bundleContext;

    assert bundleContext != null;

    ServiceReference[] ref;
    try {
      ref = bundleContext.getServiceReferences(GUIFramework.class.getName(), null);

      assert ref.length == 1;

      SwingFramework swingFramework = (SwingFramework) bundleContext.getService(ref[0]);

      Map<FileFilter, BundledService<FileSave>> map =
          new IdentityHashMap<FileFilter, BundledService<FileSave>>();
      List<FileFilter> list = new ArrayList<FileFilter>();
      for (BundledService<FileSave> fileSave : saveList) {
        try {
          FileSave service;
          service = fileSave.getServiceFromBundle();
          if (service instanceof Filterable) {
            map.put((((Filterable) service).getFileFilter()), fileSave);
            list.add(0, ((Filterable) service).getFileFilter());
          }
        } catch (BundleException e) {
          e.printStackTrace();
        }

      }


      // The chooser is shown again only when the user approved a file but did not confirm
      // overwriting it; cancelling the chooser ends the loop.
      boolean retry = false;

      do {
        retry = false;

        FileFilter lastFileFilter = null;
        // The recent save filter is read again on each pass, so a retried dialog starts with the
        // same preselection.
        BundledService<FileSave> lastService = getRecentFileSave();
        if (lastService != null) {
          if (lastService.isBundleActive()) {
            try {
              FileSave fileSave = lastService.getServiceFromBundle();
              if (fileSave instanceof Filterable) {
                lastFileFilter = ((Filterable) fileSave).getFileFilter();
              }
            } catch (BundleException e) {
              e.printStackTrace();
            }
          }
        }

        FileChooser fileChooser = createFileChooser(Function.SAVE, list, lastFileFilter);

        // Fills the name field with the graph's string form.
        fileChooser.setSelectedFile(new File(swingFramework.getCurrentSwingFrame()
            .getCurrentGraphViewComponent().getWorkspaceGraph().toString()));

        int returnVal = fileChooser.showSaveDialog(swingFramework.getCurrentSwingFrame().getFrame());

        if (returnVal == JFileChooser.APPROVE_OPTION) {
          File file = fileChooser.getSelectedFile();

          boolean valid = true;

          // Closing the overwrite dialog also counts as declining, so the chooser comes back.
          if (file.exists()) {
            Object[] options = {"Overwrite", "Cancel"};

            int choice =
                JOptionPane.showOptionDialog(swingFramework.getCurrentSwingFrame().getFrame(),
                    file.getName() + " exists. Overwrite?", "File Exists", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

            // the second option ("Cancel") is reported as NO_OPTION
            if (choice != JOptionPane.YES_OPTION)
              valid = false;
          } // if file exists

          if (valid) {
            FileFilter fileFilter = fileChooser.getFileFilter();
            BundledService<FileSave> fileHandler = map.get(fileFilter);

            FileSave service = null;

            try {
              service = fileHandler.getServiceFromBundle();
              assert fileHandler != null;

              String fileName = fileChooser.getSelectedFile().getPath();
              // The save service may return a different path from the one chosen, and the printed
              // line shows both. Only the returned path is saved, stored on the graph and added to
              // the recent list.
              String newFileName = service.fileName(fileName);
              System.out.println("Original Filename: " + fileName + " New Filename: " + newFileName
                  + " " + File.separator);
              File renamedFile = new File(newFileName);

              FileSaveWorker worker =
                  new FileSaveWorker(swingFramework, service, swingFramework.getCurrentSwingFrame()
                      .getCurrentGraphViewComponent().getWorkspaceGraph(), renamedFile);

              LongTaskMediator mediator = new LongTaskMediator();

              mediator.run(worker, "Saving", true, swingFramework.getCurrentSwingFrame());

              // Storing the service and file on the graph lets a later saveFile skip the dialog.
              swingFramework.getCurrentSwingFrame().getCurrentGraphViewComponent()
                  .getWorkspaceGraph().setFileSave(service);

              swingFramework.getCurrentSwingFrame().getCurrentGraphViewComponent()
                  .getWorkspaceGraph().setFileSaveFile(renamedFile);

              setRecentDirectory(renamedFile);

              // The recent entry pairs the saved path with the save service's getFileOpen result.
              addRecentFile(new FileEntry(renamedFile.getPath(), service.getFileOpen()));

              setRecentFileSave(fileHandler);
            } catch (BundleException e) {
              e.printStackTrace();
            }

          } else
            retry = true;
        } // if file chooser selection was made
      } while (retry);
    } catch (InvalidSyntaxException e) {

      e.printStackTrace();
    }
  }


  /**
   * Returns the path stored under LAST_DIRECTORY as a File, or null when nothing has been stored.
   */
  public static File getRecentDirectory() {
    Preferences lastDirectory = Activator.swingPreferences.node("LAST_DIRECTORY");
    String value = lastDirectory.get("VALUE", null);

    if (value != null)
      return new File(value);


    return null;
  }

  /**
   * Stores the parent of file rather than file itself, so passing a saved file makes its folder
   * the next starting directory. flush writes the node to the backing store, and a failure there
   * is only printed.
   */
  public static void setRecentDirectory(File file) {
    Preferences lastDirectory = Activator.swingPreferences.node("LAST_DIRECTORY");
    lastDirectory.put("VALUE", file.getParent());

    try {
      lastDirectory.flush();
    } catch (BackingStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes fileOpen into the RECENT_FILE_OPEN node through BundledServicePreferencesAdapter, then
   * flushes; getRecentFileOpen reads it back with the same adapter.
   */
  public static void setRecentFileOpen(BundledService<FileOpen> fileOpen) {
    Preferences recentFileOpen = Activator.swingPreferences.node("RECENT_FILE_OPEN");

    new BundledServicePreferencesAdapter(Activator.bundleContext).toPreferences(fileOpen,
        recentFileOpen);

    try {
      recentFileOpen.flush();
    } catch (BackingStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * Callers treat a null result as having no recent open service.
   */
  public static BundledService<FileOpen> getRecentFileOpen() {
    Preferences recentFileOpen = Activator.swingPreferences.node("RECENT_FILE_OPEN");

    if (recentFileOpen != null) {
      return new BundledServicePreferencesAdapter(Activator.bundleContext)
          .fromPreferences(recentFileOpen);
    }

    return null;
  }


  /**
   * Same pattern as setRecentFileOpen, using the RECENT_FILE_SAVE node.
   */
  public static void setRecentFileSave(BundledService<FileSave> fileSave) {
    Preferences recentFileSave = Activator.swingPreferences.node("RECENT_FILE_SAVE");

    new BundledServicePreferencesAdapter(Activator.bundleContext).toPreferences(fileSave,
        recentFileSave);

    try {
      recentFileSave.flush();
    } catch (BackingStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * saveFileAs reads this on each dialog pass to choose the preselected filter.
   */
  public static BundledService<FileSave> getRecentFileSave() {
    Preferences recentFileSave = Activator.swingPreferences.node("RECENT_FILE_SAVE");

    if (recentFileSave != null) {
      return new BundledServicePreferencesAdapter(Activator.bundleContext)
          .fromPreferences(recentFileSave);
    }

    return null;
  }

  /**
   * Same pattern as setRecentFileOpen, using the RECENT_FILE_IMPORT node.
   */
  public static void setRecentFileImport(BundledService<FileImport> fileImport) {
    Preferences recentFileImport = Activator.swingPreferences.node("RECENT_FILE_IMPORT");

    new BundledServicePreferencesAdapter(Activator.bundleContext).toPreferences(fileImport,
        recentFileImport);

    try {
      recentFileImport.flush();
    } catch (BackingStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * importFile reads this to choose the preselected filter.
   */
  public static BundledService<FileImport> getRecentFileImport() {
    Preferences recentFileImport = Activator.swingPreferences.node("RECENT_FILE_IMPORT");

    if (recentFileImport != null) {
      return new BundledServicePreferencesAdapter(Activator.bundleContext)
          .fromPreferences(recentFileImport);
    }

    return null;
  }

  /**
   * Reads the RECENT_FILES list and prepends fileEntry unless an equal entry is already there. If
   * one is, the list is written back unchanged, keeping its order.
   */
  public static void addRecentFile(FileEntry fileEntry) {
    ListPreferencesAdapter<FileEntry> listPreferencesAdapter =
        new ListPreferencesAdapter<FileEntry>(new FileEntryAdapter());

    Preferences listNode = Activator.swingPreferences.node("RECENT_FILES");

    List<FileEntry> fileEntryList = listPreferencesAdapter.fromPreferences(listNode);

    boolean isNew = true;

    for (FileEntry existingEntry : fileEntryList) {
      if (fileEntry.equals(existingEntry)) {
        isNew = false;
        break;
      } // if fileEntry already appears in the list
    } // for existing entries in the recent file list

    if (isNew) {
      // With 11 stored entries the last one is dropped before prepending, giving 11 again; with 10
      // or fewer nothing is dropped, so the list grows until it holds 11.
      if (fileEntryList.size() > 10)
        fileEntryList.remove(fileEntryList.size() - 1);

      fileEntryList.add(0, fileEntry);
    } // if filename not already in the list

    listPreferencesAdapter.toPreferences(fileEntryList, listNode);

    try {
      listNode.flush();
    } catch (BackingStoreException e) {
      e.printStackTrace();
    }
  } // addRecentFile

}
