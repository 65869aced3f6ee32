/*
 * Lists up to ten recently used files from the RECENT_FILES preferences node and reopens the
 * chosen one through the frame's file utilities. The list is read again from preferences each time
 * the popup is about to show and once when the frame is attached, so it reflects entries saved
 * since the last display. recentFileItem and recentFile are parallel arrays with matching indices,
 * which lets actionPerformed recover the entry behind the clicked item.
 */
package org.syritro.gui.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.syritro.defaultbundle.ListPreferencesAdapter;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.util.FileEntry;
import org.syritro.gui.swing.util.FileEntryAdapter;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.osgi.service.prefs.Preferences;

public class RecentMenu extends JMenu implements ActionListener, GUIMenuItem,
ViewAwareComponent, SwingFrameBoundObject {
JMenuItem[] recentFileItem = new JMenuItem[10];
FileEntry[] recentFile = new FileEntry[10];
SwingFrame workspaceFrame;

public RecentMenu() {
super("Recent");
}

@Override
public void setPopupMenuVisible(boolean isVisible) {
// Refreshes before delegating so the popup opens with the current preference contents.
if (isVisible)
this.update();
super.setPopupMenuVisible(isVisible);
}

public void update() {
this.removeAll();
ListPreferencesAdapter<FileEntry> fPrefs = new ListPreferencesAdapter<FileEntry>(
        new FileEntryAdapter());

Preferences node = Activator.swingPreferences.node("RECENT_FILES");
List<FileEntry> files = fPrefs.fromPreferences(node);

int fileIndex = 0;

for (Iterator<FileEntry> iterator = files.iterator(); iterator.hasNext();) {
FileEntry fileEntry = iterator.next();
File file = new File(fileEntry.path);
// Entries past the tenth are dropped.
if (fileIndex >= recentFileItem.length)
break;
// The label is only the file name; the full path is kept in the tooltip.
recentFileItem[fileIndex] = new JMenuItem(file.getName());
recentFileItem[fileIndex]
        .setToolTipText(fileEntry.path);
recentFileItem[fileIndex].addActionListener(this);
recentFile[fileIndex] = fileEntry;
this.add(recentFileItem[fileIndex]);
fileIndex++;
}
}

@Override
public void actionPerformed(ActionEvent e) {
for (int i = 0; i < recentFileItem.length; i++) {
if (recentFile[i] != null)
if (recentFileItem[i] == e.getSource()) {
FileEntry fileEntry = recentFile[i];
File file = new File(fileEntry.path);
// A file that no longer exists on disk is reported in an error dialog instead of being opened,
// while errors during opening go to the shared exception dialog.
if (file.exists()) {
    try {
        // Opens the file with the file service recorded alongside the entry.
        workspaceFrame.getFileUtilities().openFile(
                fileEntry.fileService, file);
    } catch (Exception ex) {
		SwingExceptionDialog.getInstance().setText(ex);
    }
}
else {
JOptionPane.showMessageDialog(workspaceFrame.getFrame(), file.getName()
      + " does not exist.", "Error", JOptionPane.ERROR_MESSAGE);
}
}
}
}

@Override
public void setCurrentView(View view) {

}

@Override
public void setSwingFrame(SwingFrame guiFrame) {
workspaceFrame = guiFrame;
this.update();
}

@Override
public SwingFrame getSwingFrame() {
return workspaceFrame;
}

}
