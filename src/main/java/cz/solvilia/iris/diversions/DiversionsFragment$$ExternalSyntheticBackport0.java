/*
 * Declares an empty final class that has no declared fields or methods.
 */
package cz.solvilia.iris.diversions;

public final class DiversionsFragment$$ExternalSyntheticBackport0 {}
