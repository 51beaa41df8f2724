package com.priverix.cityshop.ui;

/**
 * Single callback that carries one int value.
 */
public interface CarContListener
{
	public void onchange(int num);
}
