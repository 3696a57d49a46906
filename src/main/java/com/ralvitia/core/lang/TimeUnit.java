/*
 * Lists six time units, each tied to its Calendar field constant, and maps such a constant back to
 * its unit.
 */
package com.ralvitia.core.lang;

import com.ralvitia.core.exception.CoreException;

import java.util.Calendar;

public enum TimeUnit implements ValueEnum<TimeUnit> {
	YEAR(Calendar.YEAR),
	MONTH(Calendar.MONTH),
	DAY(Calendar.DATE),
	HOUR(Calendar.HOUR_OF_DAY),
	MINUTE(Calendar.MINUTE),
	SECOND(Calendar.SECOND);
	
	private int value;
	
	private TimeUnit(int value) {
		this.value = value;
	}
	
	@Override
	public int value() {
		return value;
	}
	
	/**
	 * Reverses value(): valueOf(Calendar.DATE) gives DAY, and any other number, such as
	 * Calendar.WEEK_OF_YEAR, throws CoreException.
	 */
	public static TimeUnit valueOf(int value) {
		switch (value) {
		case Calendar.YEAR:
			return YEAR;
		case Calendar.MONTH:
			return MONTH;
		case Calendar.DATE:
			return DAY;
		case Calendar.HOUR_OF_DAY:
			return HOUR;
		case Calendar.MINUTE:
			return MINUTE;
		case Calendar.SECOND:
			return SECOND;
		default:
			throw new CoreException(" is wrong TimeUnit.value '" + value + "'. ");
		}
	}

}
