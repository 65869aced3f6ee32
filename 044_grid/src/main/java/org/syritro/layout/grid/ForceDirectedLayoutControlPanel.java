package org.syritro.layout.grid;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ForceDirectedLayoutControlPanel extends JPanel implements ChangeListener {
	private JSpinner defaultLengthSpinner;
	private JSpinner forceScaleSpinner;
	private ForceDirectedLayout layout;

	public ForceDirectedLayoutControlPanel(ForceDirectedLayout layout)
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		this.layout = layout;
		
		// Edge length cannot go below 1. Every argument widens to double, so the model yields
		// Doubles, which the casts in stateChanged rely on.
		defaultLengthSpinner = new JSpinner(new SpinnerNumberModel(layout.defaultEdgeLength, 1.0, Integer.MAX_VALUE, 1.0));
		defaultLengthSpinner.addChangeListener(this);
		
		// forceScale divides the spring force, so a larger "Spring Force" value weakens the
		// springs: a value of 2 halves them. It cannot go below .1, since 0 would divide by zero,
		// unless a lower value came with the graph.
		forceScaleSpinner = new JSpinner(new SpinnerNumberModel(layout.forceScale,
				Math.min(layout.forceScale, .1), Integer.MAX_VALUE, .1));
		forceScaleSpinner.addChangeListener(this);
	
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		add(new JLabel("Edge Length:"), c);
		++c.gridy;
		add(new JLabel("Spring Force:"), c);
		++c.gridx;
		c.gridy = 0;
		add(defaultLengthSpinner, c);
		++c.gridy;
		add(forceScaleSpinner, c);
	}

	@Override
	public void stateChanged(ChangeEvent arg0) 
	{
		// performLayout reads these fields on every pass, so a change takes effect on the next
		// step.
		if(arg0.getSource() == defaultLengthSpinner)
		{
			float value = ((Double)defaultLengthSpinner.getValue()).floatValue();
			layout.defaultEdgeLength = value;
		}
		else if(arg0.getSource() == forceScaleSpinner)
		{
			float value = ((Double)forceScaleSpinner.getValue()).floatValue();
			layout.forceScale = value;
		}
	}

}
