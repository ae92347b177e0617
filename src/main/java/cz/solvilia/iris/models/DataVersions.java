/*
 * Seven public int version fields, one per named kind of data, each 0 until set.
 */
package cz.solvilia.iris.models;

public class DataVersions {

    public int StopsVersion;

    public int PhonebookVersion;

    public int EvidenceVersion;

    public int ValidatorsVersion;

    public int LineAliasesVersion;

    public int ContactCentersVersion;

    public int DispatchersVersion;
}
