/*
 * Declares an empty final class that has no fields or methods.
 */
package app.resources;

public final class Placeholder {	
}
