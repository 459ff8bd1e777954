/*
 * Enum of the two checker colours, BLACK and WHITE.
 */
package zalnovio.core.models;

public enum Color {
	BLACK,
	WHITE
}
