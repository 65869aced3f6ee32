/*
 * A "Web Links" menu that rebuilds its items from the stored web links each time its popup opens,
 * with a map from each item to its link. Choosing an item inserts the current value into that
 * link's URL and opens the result in the desktop browser. setValue enables the menu only while a
 * value is set.
 */
package org.syritro.gui.swing.defaultbundle.web;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.syritro.gui.swing.defaultbundle.SwingDefaultPreferences;

public class WebLinkMenu extends JMenu implements ActionListener {

    /**
     * Cleared and refilled on each rebuild, so it holds only the items now in the menu.
     */
    Map<JMenuItem, WebLink> itemMap = new HashMap<JMenuItem, WebLink>();
    public String value;

    public void setValue(String value) {
        this.value = value;
        setEnabled(value != null);
    }

    public WebLinkMenu() {
        super("Web Links");
    }

    @Override
    public void setPopupMenuVisible(boolean visible) {
        if (visible) {
            removeAll();
            itemMap.clear();
            assert getItemCount() == 0;

            List<WebLink> webLinks = SwingDefaultPreferences.getWebLinks();
            
            System.out.println("Layer menu: " + getItemCount());
            for (WebLink webLink : webLinks) {

                JMenuItem menuItem = new JMenuItem(webLink.name);
                itemMap.put(menuItem, webLink);
                add(menuItem);
                menuItem.addActionListener(this);
            }
        }
        super.setPopupMenuVisible(visible);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // An event from a source that is not in the map finds no link and does nothing.
        WebLink webLink = itemMap.get(ae.getSource());
        if (webLink != null) {
            if (value != null) {
                // Insert the value, percent-encoded (a space as %20, valid in a path and a query), into the
                // selected link's URL template
                try {
                    // Example: the value "a b+c" encodes to "a+b%2Bc", then to "a%20b%2Bc"; a URL
                    // "/find/$Q" with wildcard "$Q" becomes "/find/a%20b%2Bc". If the URL or the
                    // wildcard is null, the raw value is opened as the URI.
                    String link = webLink.url != null && webLink.wildcard != null ? webLink.getLink(URLEncoder.encode(value, "UTF-8").replace("+", "%20")) : value;
                    Desktop.getDesktop().browse(new URI(link));
                } catch (IOException | URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
