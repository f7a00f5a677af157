/*
 * Callbacks for a component's listener: actions, selection, value changes, showing, closing and
 * animation timing.
 */
package com.rennolix.efw.manager;

public interface IActionListener 
{
	public void addAction(int type, Action action);

	public void actionPerformed();

	public void onSelected();

	public void onDeselected();

	public void onValueChange(String o);

	public void onShown();
	
	public void onAnimationTimeChange();
	
	public void onClose();

}
