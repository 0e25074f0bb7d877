/*
 * Pairs a decimal money amount with a whole-number gold count, both set by the constructor.
 */
package com.teldazo.bean;

import com.teldazo.base.Entity;

public class Gold extends Entity{

	private static final long serialVersionUID = -5716905083646356333L;
	
	public double money;
	public int gold;
	public Gold(double money,int gold){
		this.money=money;
		this.gold=gold;
	}

}
