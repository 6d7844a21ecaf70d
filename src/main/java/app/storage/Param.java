/*
 * Two public strings with no behaviour; nothing here parses or encodes them.
 */
package app.storage;

/**
 * One name and value of a query string.
 */
public class Param {
	public String name;
	public String value;
}
