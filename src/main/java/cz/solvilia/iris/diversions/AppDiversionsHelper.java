package cz.solvilia.iris.diversions;

public class AppDiversionsHelper {

    public static String getDiversionTitle(Diversion diversion) {
        return diversion.Title;
    }

    public static String getDiversionText(Diversion diversion) {
        // Pads span contents, e.g. <span class="x">12</span> becomes <span
        // class="x">&nbsp;12&nbsp;</span>.
        return diversion.PublicText.replace("\">", "\">&nbsp;").replace("</span>", "&nbsp;</span>");
    }
}
