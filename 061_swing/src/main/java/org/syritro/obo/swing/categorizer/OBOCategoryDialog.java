package org.syritro.obo.swing.categorizer;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.DataCollection;
import org.syritro.gui.swing.BundledServiceComboBoxModel;
import org.syritro.gui.swing.BundledServiceListCellRenderer;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.mapdb.OIDMap;
import org.syritro.obo.swing.Activator;
import org.syritro.obo.swing.OBOColorScheme;
import org.syritro.osgi.BundledService;

/**
 * Modal dialog asking for the name of the new categories, where the nodes' ontology IDs are (a
 * graph data holding IDs per node, or a string node attribute) and the OBO colour scheme whose
 * categories to use, preset to the default scheme. The caller reads the fields afterwards.
 */
public class OBOCategoryDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	OkCancelPanel okCancelPanel = new OkCancelPanel("Create");
	JTextField nameField = new JTextField(20);
	JComboBox<String> sourceComboBox = new JComboBox<String>();
	JComboBox<BundledService<OBOColorScheme>> schemeComboBox = new JComboBox<BundledService<OBOColorScheme>>();
	/**
	 * Source label -> data key (String) or node attribute (Integer).
	 */
	Map<String, Object> sources = new LinkedHashMap<String, Object>();

	public OBOCategoryDialog(DataCollection dataCollection, ObservableGraph graph) {
		super((Frame) null, "New OBO Categories");
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
		nameVerifier.setNames(dataCollection.getDataKeys());
		nameField.setText(nameVerifier.isNewName("OBO Categories") ? "OBO Categories" : nameVerifier.suggestValidName("OBO Categories"));
		GUIUtils.addAligned(this, new JLabel("Graph Data Name: "), 0f);
		GUIUtils.addAligned(this, nameField, 0f);

		for (Map.Entry<String, OIDMap> entry : dataCollection.getData(OIDMap.class).entrySet()) {
			if (entry.getValue().containsNodes() && !(entry.getValue() instanceof OBOCategoryOIDMap)) {
				sources.put(entry.getKey(), entry.getKey());
			}
		}
		if (graph != null) {
			for (int type : graph.findNodeTypes()) {
				for (int attributeId : graph.findAttributes(type)) {
					Attribute attribute = graph.getAttribute(attributeId);
					if (attribute.getDataType() == DataType.String) {
						sources.put(graph.getType(type).getName() + ": " + attribute.getName(), attributeId);
					}
				}
			}
		}
		for (String label : sources.keySet()) {
			sourceComboBox.addItem(label);
		}
		GUIUtils.addAligned(this, new JLabel("Ontology IDs from: "), 0f);
		GUIUtils.addAligned(this, sourceComboBox, 0f);

		try {
			List<BundledService<OBOColorScheme>> schemes = BundledService.getBundledServices(Activator.bundleContext, OBOColorScheme.class, null);
			schemeComboBox.setModel(new BundledServiceComboBoxModel<OBOColorScheme>(schemes));
			OBOColorScheme defaultScheme = Activator.getDefaultColorScheme();
			for (BundledService<OBOColorScheme> scheme : schemes) {
				if (defaultScheme != null && scheme.getServiceName().equals(defaultScheme.getName())) {
					schemeComboBox.setSelectedItem(scheme);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		schemeComboBox.setRenderer(new BundledServiceListCellRenderer());
		GUIUtils.addAligned(this, new JLabel("Categories from: "), 0f);
		GUIUtils.addAligned(this, schemeComboBox, 0f);

		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(this, okCancelPanel, 0f);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		// Modal, so setVisible(true) returns once OK or Cancel disposes the dialog.
		setModal(true);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both buttons close the dialog; the caller reads the status of okCancelPanel.
		dispose();
	}
}
