/*
 * Mutable holder for three ints, idRes, Value and Quailty, each with a getter and a setter. The
 * no-arg constructor leaves all three at zero until they are set.
 */
package com.ralrerio.mfriend.object;

public class obCards {

	private int idRes;
	private int Value,Quailty;
	
	public obCards() {
		super();
	}

	public obCards(int idres,int Value,int Quailty) {
		super();
		this.idRes = idres;
		this.Value=Value;
		this.Quailty=Quailty;
	}

	public int getValue() {
		return Value;
	}
	public void setValue(int value) {
		Value = value;
	}
	public int getQuailty() {
		return Quailty;
	}
	public void setQuailty(int quailty) {
		Quailty = quailty;
	}
	public int getIdRes() {
		return idRes;
	}

	public void setIdRes(int idRes) {
		this.idRes = idRes;
	}
   	
	
}
