/*
 * A modal AWT dialog lets the user choose between an infinite value and a number of minutes, then
 * reports the choice through static fields. The constructor places every component at fixed
 * coordinates and attaches the listeners. SymAction routes Set and Cancel to their handlers and
 * then hides the dialog, while SymItem switches whether the minutes field can be edited. Because
 * the result fields are static, every instance shares them and they keep their values between
 * showings.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Dialog1 extends Dialog
{
	
	/* instance variables */
	boolean fComponentsAdjusted = false;
	Checkbox radioInfinite = new Checkbox();
	/**
	 * Both radio buttons join this group, so selecting one deselects the other.
	 */
	CheckboxGroup GroupPFRT = new CheckboxGroup();
	Checkbox radioMinutes = new Checkbox();
	Label labelMinPFRT = new Label();
	TextField textFieldMin = new TextField();
	Button buttonSet = new Button();
	Button buttonCancel = new Button();
	Label labelNewValue = new Label();
	/**
	 * Set writes these results. minPFRT keeps the field's text as typed and changes only when the
	 * minutes option is chosen. Closing the window leaves all three untouched.
	 */
	static String minPFRT = "";
	static boolean isInfinity = false;
	static boolean pushCancel = false;
	
	public Dialog1(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	
public Dialog1(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(null);
		setSize(387,121);
		setVisible(false);
		radioInfinite.setCheckboxGroup(GroupPFRT);
		// The infinite option starts selected, which matches the read-only minutes field set
		// below.
		radioInfinite.setState(true);
		radioInfinite.setLabel("Infinite");
		add(radioInfinite);
		radioInfinite.setBounds(108,12,72,24);
		radioMinutes.setCheckboxGroup(GroupPFRT);
		radioMinutes.setLabel("Power Fail Runtime :");
		add(radioMinutes);
		radioMinutes.setBounds(108,36,144,24);
		labelMinPFRT.setText("Minutes:");
		add(labelMinPFRT);
		labelMinPFRT.setBounds(264,36,48,24);
		textFieldMin.setEditable(false);
		textFieldMin.setText("1");
		add(textFieldMin);
		textFieldMin.setBounds(312,36,60,24);
		buttonSet.setLabel("Set");
		add(buttonSet);
		buttonSet.setBackground(Color.lightGray);
		buttonSet.setBounds(96,84,72,24);
		buttonCancel.setLabel("Cancel");
		add(buttonCancel);
		buttonCancel.setBackground(Color.lightGray);
		buttonCancel.setBounds(216,84,72,24);
		labelNewValue.setText("New Value:");
		add(labelNewValue);
		labelNewValue.setBounds(24,12,72,24);
		setTitle("CPQCPM - Power Fail Runtime");
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		buttonSet.addActionListener(lSymAction);
		buttonCancel.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		radioInfinite.addItemListener(lSymItem);
		radioMinutes.addItemListener(lSymItem);
    }
	
	void Dialog1_WindowClosing(WindowEvent event)
	{
		setVisible(false);
	}
	
	
	/**
	 * The size is read before the peer exists. Afterwards the dialog grows by the insets and each
	 * child shifts by the left and top inset, so the fixed coordinates count from inside the
	 * border. For example, insets of 4 on each side turn a width of 387 into 395. The flag stops a
	 * second call from shifting everything again.
	 */
	public void addNotify()
	{
		Dimension d = this.getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		setSize(this.insets().left + this.insets().right + d.width, this.insets().top + this.insets().bottom + d.height);
		Component[] components = this.getComponents();
		for (int i = 0; i < components.length; i++)
			{
			Point p = components[i].getLocation();
			p.translate(this.insets().left, this.insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	
	void buttonCancel_ActionPerformed(ActionEvent event)
	{
		pushCancel = true;
	}


	/**
	 * Only closing events whose source is the owning dialog are forwarded. Hiding the window this
	 * way does not set pushCancel.
	 */
	static class SymWindow extends WindowAdapter
	{
		private Dialog1 dialog;
			SymWindow(Dialog1 dialog)
		{
			this.dialog = dialog;
		}
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
				dialog.Dialog1_WindowClosing(event);
		}
	}
	
	
	
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == buttonSet)
				buttonSet_ActionPerformed(event);
			else if (object == buttonCancel)
				buttonCancel_ActionPerformed(event);
				// This runs after either handler, so both Set and Cancel close the dialog.
				setVisible(false);
		}
	}
	

	
	void buttonSet_ActionPerformed(ActionEvent event)
	{
		if(radioInfinite.getState())
		{
			isInfinity = true;
		}
		else
		{
			isInfinity = false;
			minPFRT = textFieldMin.getText();
		}
		// Clearing the flag here stops an earlier Cancel from marking this Set as cancelled.
		pushCancel = false;
	}
	
	class SymItem implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if (object == radioInfinite)
				radioInfinite_ItemStateChanged(event);
			else if (object == radioMinutes)
				radioMinutes_ItemStateChanged(event);
		}
	}
	

	
	void radioInfinite_ItemStateChanged(ItemEvent event)
	{
		// Deselection also fires an event, but the state check makes only the newly selected
		// button act.
		if(radioInfinite.getState())
		{
			textFieldMin.setEditable(false);
		}
	}
	
	void radioMinutes_ItemStateChanged(ItemEvent event)
	{
		if(radioMinutes.getState())
		{
			textFieldMin.setEditable(true);
		}
	}
	
	public void setVisible(boolean b)
	{
		// center on parent
		
		if(b)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds= getBounds();
			
			// Integer division centres the dialog on its parent. A parent at (100,50) sized
			// 800x600 with a 395x144 dialog gives x=100+405/2=302 and y=50+456/2=278.
			this.setLocation(bounds.x + (bounds.width - abounds.width)/2, bounds.y + (bounds.height - abounds.height)/2);
		}
		
		super.setVisible(b);
    }
}
