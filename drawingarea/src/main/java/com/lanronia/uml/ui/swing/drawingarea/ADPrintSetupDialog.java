/*
 * Makes the print setup dialog close on Escape by binding that key in the root pane to an action
 * that hides the dialog.
 */
package com.lanronia.uml.ui.swing.drawingarea;

import com.tomsawyer.editor.export.TSEPrintSetup;
import com.tomsawyer.editor.export.TSEPrintSetupDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ADPrintSetupDialog extends TSEPrintSetupDialog
{

	public ADPrintSetupDialog(Dialog parent, String caption, TSEPrintSetup printSetup)
	{
		super(parent, caption, printSetup);
		//need to close the dialog when Escape key is pressed
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false);
		@SuppressWarnings("serial")
		Action closeDialog = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides the dialog rather than disposing it.
				setVisible(false);
			}
		};
		// With this condition, Escape fires whichever child control has focus. The "ESCAPE" name
		// must match the action map key on the next line.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",closeDialog);
	}

}
