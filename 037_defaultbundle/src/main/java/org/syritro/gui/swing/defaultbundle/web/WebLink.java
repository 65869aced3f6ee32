package org.syritro.gui.swing.defaultbundle.web;

public class WebLink {
    String name;
    String wildcard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWildcard() {
        return wildcard;
    }

    public void setWildcard(String wildcard) {
        this.wildcard = wildcard;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String url;

    public WebLink(String name, String wildcard, String url) {
        this.name = name;
        this.wildcard = wildcard;
        this.url = url;
    }

    public String getLink(String input) {
        // The wildcard is matched as literal text and every occurrence is replaced; input is
        // inserted as is.
        return url.replace(wildcard, input);
    }
}
