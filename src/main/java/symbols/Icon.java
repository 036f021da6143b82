/*
 * Enumerates the app's icon names, each bound to the text a TextView draws for it; AppFonts and
 * SymbolIconView set that text through their setSymbol methods.
 */
package symbols;

/**
 * The app's icon glyphs: Unicode characters that suggest their meaning, drawn as text with the
 * typeface from AppFonts.
 */
public enum Icon {
    /**
     * Android and Settings use the same glyph, as do Bookmark and Star, and BookmarkEmpty and
     * StarEmpty.
     */
    Android("\u2699"),
    ArrowLeft("\u2190"),
    ArrowRight("\u2192"),
    /**
     * Written as a surrogate pair of two chars, so glyph.length() is 2 for this and the other
     * two-escape entries.
     */
    Award("\uD83C\uDFC6"),
    Backward("\u276E"),
    Bomb("\uD83D\uDCA3"),
    Bookmark("\u2605"),
    BookmarkEmpty("\u2606"),
    Cancel("\u2715"),
    CancelSmall("\u00D7"),
    ChartLine("\uD83D\uDCC8"),
    Check("\u2713"),
    CheckBoxChecked("\u2611"),
    CheckBoxEmpty("\u2610"),
    Clock("\u23F1"),
    Copy("\u2398"),
    Crown("\u265B"),
    DirDown("\u25BE"),
    DirRight("\u25B8"),
    Download("\u2B07"),
    Edit("\u270E"),
    /**
     * Empty draws no text at all.
     */
    Empty(""),
    Exclamation("\u26A0"),
    Filter("\u29E9"),
    Flight("\u2708"),
    Forward("\u276F"),
    GraduationCap("\uD83C\uDF93"),
    Heart("\u2665"),
    HeartEmpty("\u2661"),
    History("\u21BA"),
    Info("\u2139"),
    Like("\uD83D\uDC4D"),
    ListBullet("\u2630"),
    LogOut("\u21E5"),
    Mail("\u2709"),
    MarketBasket("\uD83D\uDED2"),
    Microphone("\uD83C\uDFA4"),
    OpenRight("\u203A"),
    PaperFlight("\uD83D\uDCE8"),
    Play("\u25B6"),
    Plus("+"),
    QuestionMark("?"),
    Remove("\u2212"),
    Rocket("\uD83D\uDE80"),
    Save("\uD83D\uDCBE"),
    Search("\uD83D\uDD0D"),
    Settings("\u2699"),
    Share("\u21EA"),
    Sort91("\u21C5"),
    SortAZ("\u21F5"),
    SpiceFlight("\uD83D\uDEF8"),
    Star("\u2605"),
    StarEmpty("\u2606"),
    StretchIn("\u2199"),
    StretchOut("\u2197"),
    Switch("\u21C4"),
    ThreePointsHori("\u22EF"),
    Translate("\u6587"),
    TrashBold("\uD83D\uDDD1"),
    UploadCloud("\u2601"),
    VolumeDown("\uD83D\uDD09"),
    VolumeOff("\uD83D\uDD07"),
    VolumeUp("\uD83D\uDD0A"),
    Youtube("\u25B7");

    /**
     * The text that draws the icon.
     */
    public final String glyph;

    /**
     * Each constant stores its glyph once; callers read the public field directly.
     */
    Icon(String glyph) {
        this.glyph = glyph;
    }
}
