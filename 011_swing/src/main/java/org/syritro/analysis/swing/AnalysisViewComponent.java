/*
 * Content of the analysis view: a header with a combo box of registered AnalysisMethod services, a
 * search button wrapped in a menu button, and a help button, above a content area. Picking a
 * method fetches that service, installs its popup menu and runs it at once; the search button
 * reruns the selected method. A result replaces the content only when the parent's current graph
 * view is an ObjectsSelectorView. Otherwise, and whenever the graph view or parent changes, the
 * content falls back to a grey tip from the current method.
 */
package org.syritro.analysis.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.syritro.gui.swing.BundledServiceComboBoxModel;
import org.syritro.gui.swing.BundledServiceListCellRenderer;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class AnalysisViewComponent extends
		GUIFrameworkObserverViewComponent<GraphView> implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JComboBox<BundledService<AnalysisMethod>> analysisMethodComboBox;
	private JButton searchButton;
	private MenuButton searchMenuButton;
	/**
	 * Last method fetched on a combo box change; stays null until the combo box fires, so at first
	 * the tip is empty and the menu button has no menu.
	 */
	private AnalysisMethod analysisMethod;

	public AnalysisViewComponent() {
		analysisMethodComboBox = new JComboBox<BundledService<AnalysisMethod>>();
		searchButton = new JButton(SwingGUIConstants.SEARCH);
		searchButton.addActionListener(this);
		searchButton.setToolTipText("Find graph features");
		// Starts with no menu; setDefaultPanel or a combo box change installs the method's popup.
		searchMenuButton = new MenuButton(searchButton, null);

		// Fills the model before the combo box goes into the header and before the first item is
		// selected; if the lookup fails, the combo box keeps an empty model and the count check
		// below skips the selection.
		updateAnalysisMethods();

		getHeaderPanel().add(analysisMethodComboBox);
		if (analysisMethodComboBox.getItemCount() > 0) {
			// Done before the listener is added, so this first selection fires no event and
			// analysisMethod stays null until the user picks an item.
			analysisMethodComboBox.setSelectedIndex(0);
		}
		analysisMethodComboBox.addActionListener(this);

		getHeaderPanel().add(searchMenuButton);

		JButton helpButton = new JButton(SwingGUIConstants.QUESTION);
		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Opens the manual in the desktop browser; IO and URI errors are only printed.
					Desktop.getDesktop()
							.browse(new URI(
									"http://manual.example/Manual-3-0-6.pdf"));
				} catch (IOException | URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});
		helpButton.setBorder(null);
		helpButton.setToolTipText("Help");
		getHeaderPanel().add(helpButton);

		setDefaultPanel();
	}

	private void updateAnalysisMethods() {

		try {
			// Looked up through the default GUI bundle's context, with a null filter.
			List<BundledService<AnalysisMethod>> searchServices = BundledService
					.getBundledServices(
							org.syritro.gui.swing.defaultbundle.Activator.bundleContext,
							AnalysisMethod.class, null);
			BundledServiceComboBoxModel<AnalysisMethod> model = new BundledServiceComboBoxModel<AnalysisMethod>(
					searchServices);
			analysisMethodComboBox.setModel(model);
			analysisMethodComboBox
					.setRenderer(new BundledServiceListCellRenderer());
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The graph view argument is not used; only the content is reset to the tip.
	 */
	public void setCurrentGraphView(GraphView graphView) {
		setDefaultPanel();
	}

	public void selectionChanged() {

	}

	@Override
	protected void setParent(GUIFrameworkObserverView<GraphView> parent) {
		// The parent is set first so the rebuilt panel and later runs see the new parent.
		super.setParent(parent);
		setDefaultPanel();
	}

	/**
	 * Builds a new panel on every call and also refreshes the menu button, so the tip and popup
	 * always follow analysisMethod.
	 */
	private void setDefaultPanel() {
		JPanel defaultPanel = new JPanel();
		defaultPanel.setLayout(new BorderLayout());
		JLabel defaultLabel;
		if (analysisMethod != null) {
			defaultLabel = new JLabel(analysisMethod.getInitialTip(),
					SwingConstants.CENTER);
		} else {
			defaultLabel = new JLabel("", SwingConstants.CENTER);
		}
		defaultLabel.setForeground(Color.LIGHT_GRAY);
		defaultPanel.add(defaultLabel, BorderLayout.CENTER);

		setContent(defaultPanel);

		if (analysisMethod != null) {
			// The component is passed in so the method's popup can act on this view.
			searchMenuButton.setMenu(analysisMethod.getMenu(this));
		} else {
			searchMenuButton.setMenu(null);
		}
	}

	private void runFeatureFinder() {
		// Needs parent set; any other kind of graph view gets the tip panel instead of a result.
		if (parent.getGraphView() instanceof ObjectsSelectorView) {
			// Index -1 means the combo box is empty or nothing is selected, and then nothing
			// happens.
			if(analysisMethodComboBox.getSelectedIndex() != -1) {
				try {
					// The service is fetched again from the selected item instead of reusing
					// analysisMethod, so the result always follows the current selection.
					AnalysisMethod featureFinder = (AnalysisMethod) ((BundledService<?>) analysisMethodComboBox
							.getSelectedItem()).getServiceFromBundle();
					Component component = featureFinder
							.performAnalysis(parent.getGraphView());
					setContent(component);
				} catch (BundleException e) {
					e.printStackTrace();
				}
			}
		} else {
			setDefaultPanel();
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == searchButton) {
			runFeatureFinder();
		} else if (event.getSource() == analysisMethodComboBox) {

			try {
				// A failed fetch clears both the method and its menu, so the next tip panel shows
				// an empty label.
				analysisMethod = (AnalysisMethod) ((BundledService<?>) analysisMethodComboBox
						.getSelectedItem()).getServiceFromBundle();
				searchMenuButton.setMenu(analysisMethod.getMenu(this));
			} catch (BundleException e) {
				e.printStackTrace();
				analysisMethod = null;
				searchMenuButton.setMenu(null);
			}
			// Runs the new method right away, or shows the tip when the graph view can't take a
			// result.
			runFeatureFinder();
		}
	}

}
