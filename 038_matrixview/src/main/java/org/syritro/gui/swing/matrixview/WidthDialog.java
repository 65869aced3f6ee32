/*
 * A modal dialog with a single text field prefilled with a default width; getValue parses the
 * field's current text as an integer.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.syritro.gui.swing.input.IntegerInputValidator;

public class WidthDialog  extends JDialog{

    JTextField input;

    WidthDialog(int defaultValue){

        setTitle("Enter Image Width");
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        input = new JTextField();
        input.setText(Integer.toString(defaultValue));
        input.setInputVerifier(new IntegerInputValidator());

        add(input);
        this.setLocationRelativeTo(null);

        pack();
        // pack sets the height from the text field, then the width is fixed at 200 while the
        // packed height is kept.
        this.setSize(200, this.getHeight());

    }

    public int getValue(){
        // Swing consults an input verifier only when focus leaves the field, so text that is not
        // an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(input.getText());
    }
}
