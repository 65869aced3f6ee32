package org.syritro.layout.grid;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits the layout's edge length and force scale in place; the new values take effect on the next
 * step.
 */
public class GridVariantLayoutControlPanel extends JPanel implements ChangeListener
{
	private JSpinner defaultLengthSpinner;
	private JSpinner forceScaleSpinner;

	private GridVariantLayout layout;

	public GridVariantLayoutControlPanel(GridVariantLayout layout)
	{
		GridBagLayout gridbag = new GridBagLayout();

		this.setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		
		this.layout = layout;

		// All arguments widen to double, so both models hold Double values, which stateChanged
		// casts back. Edge length has a minimum of 1 and force scale, which divides the spring
		// force, a minimum of 0.1, unless a lower value came with the graph.
		defaultLengthSpinner = new JSpinner(new SpinnerNumberModel(layout.defaultEdgeLength, 1f, Integer.MAX_VALUE, 1f));
		defaultLengthSpinner.addChangeListener(this);

		forceScaleSpinner = new JSpinner(new SpinnerNumberModel(layout.forceScale,
				Math.min(layout.forceScale, 0.1), Integer.MAX_VALUE, 0.1));
		forceScaleSpinner.addChangeListener(this);

		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;

		this.add(new JLabel("Edge Length:"), c);
		c.gridy = 1;
		this.add(new JLabel("Spring Force:"), c);

		c.gridx = 1;
		c.gridy = 0;

		this.add(defaultLengthSpinner, c);
		c.gridy = 1;
		this.add(forceScaleSpinner, c);
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		// A changed edge length does not recompute alpha or the square width.
		if (event.getSource() == defaultLengthSpinner) {
			float value = ((Double) defaultLengthSpinner.getValue()).floatValue();
			layout.defaultEdgeLength = value;
		} else if (event.getSource() == forceScaleSpinner) {
			float value = ((Double) forceScaleSpinner.getValue()).floatValue();
			layout.forceScale = value;
		}

	}
}
