/*
 * Pairs a national name with a national code, both set once in the constructor.
 */
package com.solrinia.heartsquare.entity;

public class National {
	private String nationalName;
	private String nationalCode;

	public National(String nationalName, String nationalCode) {
		this.nationalName = nationalName;
		this.nationalCode = nationalCode;
	}

	public String getNationalName() {
		return nationalName;
	}

	public String getNationalCode() {
		return nationalCode;
	}

}
