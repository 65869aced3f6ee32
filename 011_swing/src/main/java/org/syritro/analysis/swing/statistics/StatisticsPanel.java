/*
 * Lays out the values of one StatisticsWrapper as a two-column grid of labels and values. Rows 0
 * to 3 show min, median, mean and max, and row 4 is a blank spacer. Rows 5 and 6 show mode and
 * mode count, row 7 is another spacer, and rows 8 to 10 show the distinct, null and total counts.
 * The first four rows each check their own field for null, while every row from Mode on shows a
 * value only when the distinct count is non-null. A row without a value keeps just its label.
 */
package org.syritro.analysis.swing.statistics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatisticsPanel extends JPanel {

    public StatisticsPanel(StatisticsWrapper statistics) {
        setLayout(new GridBagLayout());
        // Labels keep their natural width in column 0, while values in column 1 take all the extra
        // horizontal space.
        GridBagConstraints labelC = new GridBagConstraints();
        labelC.fill = GridBagConstraints.NONE;
        labelC.weightx = 0;
        labelC.gridx = 0;
        GridBagConstraints valueC = new GridBagConstraints();
        valueC.fill = GridBagConstraints.HORIZONTAL;
        valueC.weightx = 1;
        valueC.gridx = 1;
        GridBagConstraints buttonC = new GridBagConstraints();
        buttonC.fill = GridBagConstraints.HORIZONTAL;
        buttonC.weightx = 1;
        buttonC.gridx = 2;

        // The same constraint objects are reused for every row. add copies the constraints, so
        // changing gridy afterwards does not move components already placed.
        buttonC.gridy = 0;
        valueC.gridy = 0;
        labelC.gridy = 0;
        add(new JLabel("Min: "), labelC);
        if (statistics.min != null) {
            add(new JLabel(statistics.min.toString()), valueC);
        }

        buttonC.gridy = 1;
        valueC.gridy = 1;
        labelC.gridy = 1;
        add(new JLabel("Median: "), labelC);
        if (statistics.median != null) {
            add(new JLabel(statistics.median.toString()), valueC);
        }

        buttonC.gridy = 2;
        valueC.gridy = 2;
        labelC.gridy = 2;
        add(new JLabel("Mean: "), labelC);
        if (statistics.mean != null) {
            add(new JLabel(statistics.mean.toString()), valueC);
        }

        buttonC.gridy = 3;
        valueC.gridy = 3;
        labelC.gridy = 3;
        add(new JLabel("Max: "), labelC);
        if (statistics.max != null) {
            add(new JLabel(statistics.max.toString()), valueC);
        }

        buttonC.gridy = 4;
        valueC.gridy = 4;
        labelC.gridy = 4;
        add(new JLabel(" "), labelC);

        buttonC.gridy = 5;
        valueC.gridy = 5;
        labelC.gridy = 5;
        add(new JLabel("Mode: "), labelC);
        if (statistics.distinct != null) {
            add(new JLabel(statistics.mode.toString()), valueC);
        }

        buttonC.gridy = 6;
        valueC.gridy = 6;
        labelC.gridy = 6;
        add(new JLabel("Mode Count: "), labelC);
        if (statistics.distinct != null) {
            add(new JLabel(statistics.modeCount.toString()), valueC);
        }

        buttonC.gridy = 7;
        valueC.gridy = 7;
        labelC.gridy = 7;
        add(new JLabel(" "), labelC);

        buttonC.gridy = 8;
        valueC.gridy = 8;
        labelC.gridy = 8;
        add(new JLabel("Distinct Count: "), labelC);
        if (statistics.distinct != null) {
            add(new JLabel(statistics.distinct.toString()), valueC);
        }

        buttonC.gridy = 9;
        valueC.gridy = 9;
        labelC.gridy = 9;
        add(new JLabel("Null Count: "), labelC);
        if (statistics.distinct != null) {
            add(new JLabel(statistics.nullCount.toString()), valueC);
        }

        buttonC.gridy = 10;
        valueC.gridy = 10;
        labelC.gridy = 10;
        add(new JLabel("Total Count: "), labelC);
        if (statistics.distinct != null) {
            add(new JLabel(statistics.total.toString()), valueC);
        }
    }
}
