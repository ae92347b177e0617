/*
 * Has no fields, so parsing a response into it keeps no data.
 */
package cz.solvilia.iris.client;

public class EmptyResponse {}
