/*
 * Empty final class that implements Tagged and adds no members.
 */
package unnamed;

public final class Marker implements Tagged {}
