/*
 * Contract for enums that expose an int code through value().
 */
package com.ralvitia.core.lang;

public interface ValueEnum<E extends ValueEnum<E>> {
	
	public int value();

}
