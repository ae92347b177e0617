package cz.solvilia.iris.diversions;

public class DiversionsHelper {
    public static String getDiversionTitle(Diversion diversion) {
        return diversion.Title;
    }

    public static String getDiversionText(Diversion diversion) {
        String text = diversion.PublicText;
        // Pads span text with non-breaking spaces, e.g. <span class="x">A</span> becomes <span
        // class="x">&nbsp;A&nbsp;</span>. The first replace affects every "> in the text.
        text = text.replace("\">", "\">&nbsp;");
        text = text.replace("</span>", "&nbsp;</span>");
        return text;
    }
}
