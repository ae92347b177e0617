/*
 * Plain holder for update details: changelog text, download link, display version and an integer
 * Version.
 */
package cz.solvilia.iris.models;

public class UpdateResponse {
    public String Changelog;
    public String DownloadLink;
    public String FriendlyVersion;
    public int Version;
}
