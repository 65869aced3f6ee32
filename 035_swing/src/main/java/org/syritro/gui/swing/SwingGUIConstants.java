/*
 * Holds the Swing GUI's shared look constants: a padding border, three colour families, a panel
 * background taken from UIManager, and icons. The colours and the border exist as soon as the
 * class loads, but every icon field stays null until loadImages runs. SwingFramework's constructor
 * reads DOCUMENT_SMALL, so loadImages has to run before it for the tree icons to exist. loadImages
 * resolves each image inside the bundle held by Activator.bundleContext, so that field must
 * already be set.
 */
package org.syritro.gui.swing;

import java.awt.Color;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class SwingGUIConstants {
    /**
     * Empty border with 1 pixel at the top, 6 on the left, 2 at the bottom and 6 on the right,
     * giving spacing without a visible line.
     */
    public static final Border invisibleScrollPaneBorder = new EmptyBorder(1, 6, 2, 6);
    /**
     * Each family goes from dark to light with rising RGB components, for example primary from
     * 14,79,111 up to 180,216,233.
     */
    public static final Color primaryDark = new Color(14, 79, 111);
    public static final Color primaryMedium = new Color(120, 196, 233);
    public static final Color primaryLight = new Color(180, 216, 233);

    public static final Color aColorDark = new Color(22, 22, 123);
    public static final Color aColorMedium = new Color(134, 134, 236);
    public static final Color aColorLight = new Color(189, 189, 236);

    public static final Color bColorDark = new Color(13, 131, 44);
    /**
     * Declared before bColorMedium but brighter than it: 182,238,197 against 117,238,149.
     */
    public static final Color bColorLight = new Color(182, 238, 197);
    public static final Color bColorMedium = new Color(117, 238, 149);

    /**
     * Read once, when the class initialises. If that happens before SwingFramework's constructor
     * sets Panel.background to white, this keeps the look and feel's colour. If the class first
     * loads when that constructor reads DOCUMENT_SMALL, the value is already white.
     */
    public static final Color activeElementBackground = UIManager.getColor("Panel.background");

    /**
     * The icon fields are not final: each is null until loadImages assigns it, and loadImages
     * assigns every one of them.
     */
    public static ImageIcon ADD_BUTTON;
    public static ImageIcon CROP_ICON;
    public static ImageIcon EDIT_ICON;

    public static ImageIcon SIDE_BULLET;
    public static ImageIcon DOWN_BULLET;
    public static ImageIcon MENU_BULLET;
    public static ImageIcon CARET_RIGHT;
    public static ImageIcon CARET_LEFT;
    public static ImageIcon CARET_TOP;
    public static ImageIcon CARET_BOTTOM;
    public static ImageIcon LOOP_ARROW;
    public static ImageIcon MENU_BULLET_2X;

    public static ImageIcon CONSOLE;
    public static ImageIcon GREY_GRAPH;
    public static ImageIcon BRIGHT_GRAPH;
    public static ImageIcon SUBSET;
    public static ImageIcon LINK;
    public static ImageIcon UNLINK;
    public static ImageIcon TABLE_ICON;
    public static ImageIcon LIST_ICON;
    public static ImageIcon LIST_RICH_ICON;
    public static ImageIcon SEARCH;
    public static ImageIcon CAMERA;
    public static ImageIcon LAYERS;
    public static ImageIcon MONITOR;
    public static ImageIcon TRANSFER;
    public static ImageIcon VISIBILITY;
    public static ImageIcon WORKSPACE;
    public static ImageIcon SETTINGS;
    public static ImageIcon SETTINGS_SMALL;
    public static ImageIcon MENU;
    public static ImageIcon EXPORT;
    public static ImageIcon ERROR;
    public static ImageIcon SCOPE_SELECTION;
    public static ImageIcon SCOPE_INVERSE;
    public static ImageIcon SCOPE_ALL;
    public static ImageIcon LOCK_LOCKED;
    public static ImageIcon LOCK_UNLOCKED;
    public static ImageIcon DOCUMENT;
    public static ImageIcon DOCUMENT_SMALL;
    public static ImageIcon IMAGE;
    public static ImageIcon QUESTION;

    /**
     * String constant with the manual's location; nothing in this class reads it.
     */
    public static final String MANUAL_URL = "http://docs.example/Manual-3-0-6.pdf";

    /**
     * Loads every icon inside a single try block. The first IOException ends the method and leaves
     * that icon and all later ones null, while earlier ones stay loaded. Most images are decoded
     * eagerly with ImageIO.read.
     */
    public static void loadImages() {
        try {
            // Each path is resolved with Bundle.getResource, so it is looked up inside the bundle
            // that owns Activator.bundleContext.
            ADD_BUTTON =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/plus-2x.png")));
            CROP_ICON =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/crop-2x.png")));
            SIDE_BULLET =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/chevron-right.png")));
            DOWN_BULLET =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/chevron-bottom.png")));
            MENU_BULLET =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/caret-bottom.png")));
            CARET_RIGHT =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/caret-right-2x.png")));
            CARET_LEFT =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/caret-left-2x.png")));
            CARET_TOP =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/caret-top-2x.png")));
            CARET_BOTTOM =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/caret-bottom-2x.png")));
            // Reads the same file as CARET_BOTTOM into a separate ImageIcon instance.
            MENU_BULLET_2X =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/caret-bottom-2x.png")));
            LOOP_ARROW =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/loop-circular-2x.png")));
            CONSOLE =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/terminal-2x.png")));
            BRIGHT_GRAPH =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/grey_graph.png")));
            GREY_GRAPH =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/grey_graph.png")));
            SUBSET =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/subset-2x.png")));
            SEARCH =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/magnifying-glass-2x.png")));
            EDIT_ICON =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/pencil-2x.png")));
            // The ImageIcon(URL) constructor loads through Toolkit and reports a bad image through
            // its load status instead of throwing IOException, so this load cannot stop the loads
            // that follow.
            TABLE_ICON =
                    new ImageIcon(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/spreadsheet-2x.png"));
            LIST_ICON =
                    new ImageIcon(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/list-2x.png"));
            LIST_RICH_ICON =
                    new ImageIcon(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/list-rich-2x.png"));
            LINK =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/link-intact-2x.png")));
            UNLINK =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/link-broken-2x.png")));
            CAMERA =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/camera-slr-2x.png")));

            LAYERS =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/layers-2x.png")));
            MONITOR =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/monitor-2x.png")));
            TRANSFER =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/transfer-2x.png")));
            VISIBILITY =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/eye-2x.png")));
            WORKSPACE =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/globe-2x.png")));
            // The small and regular settings icons come from two files, cog.png and cog-2x.png.
            SETTINGS_SMALL =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/cog.png")));
            SETTINGS =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/cog-2x.png")));
            MENU =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/menu.png")));
            EXPORT =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/share-boxed-2x.png")));
            ERROR =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/circle-x-4x.png")));
            SCOPE_SELECTION =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/selection.png")));
            SCOPE_INVERSE =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/selection_inverse.png")));
            SCOPE_ALL =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/selection_all.png")));
            LOCK_LOCKED =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/lock-locked-2x.png")));
            LOCK_UNLOCKED =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/lock-unlocked-2x.png")));
            DOCUMENT =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/document-2x.png")));
            // SwingFramework installs this as both the open and the closed tree node icon.
            DOCUMENT_SMALL =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/document.png")));
            IMAGE =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/image-2x.png")));
            QUESTION =
                    new ImageIcon(ImageIO.read(org.syritro.gui.swing.Activator.bundleContext.getBundle().getResource(
                            "images/question-mark-2x.png")));
        } catch (IOException e) {
            // The error is only printed; callers get no signal and must cope with the null icons
            // that remain.
            e.printStackTrace();
        }
    }
}
