/*
 * Static selection state shared by the list adapter and the call builder: number maps contact name
 * to formatted number, checkboxMap maps list position to tick state, and clear empties both.
 */
package com.jalnerex.model;

import java.util.HashMap;

public class PhoneNumber {
	public static HashMap<String, String> number = new HashMap<String, String>();
	public static HashMap<Integer, Boolean> checkboxMap = new HashMap<Integer, Boolean>();  

	public static void addNumber(String name, String nbr) {
		number.put(name, nbr);
	}

	public static void delNumber(String name) {
		number.remove(name);
	}
	
	public static int size() {
		return number.size();
	}
	
	public static void clear() {
		number.clear();
		checkboxMap.clear();
	}
}
