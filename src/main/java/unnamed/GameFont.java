/*
 * Builds an Android Paint from three integer codes (a face of 0, 32 or 64, a style bitmask and a
 * size code) and answers width and metric queries from it. The face is applied before the style
 * because the styled typeface is derived from the current one, and the size maps to a fixed pixel
 * text size. Metrics are read into one reusable FontMetricsInt on every call, so they follow the
 * Paint, while the description string is built on the first toString and then kept. In the code
 * here, only the default font goes into the cache, under key 0.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class GameFont {
    private static IntHashMap cache = new IntHashMap(5);
    private String description;
    private Paint paint = new Paint();
    private int face;
    private int style;
    private int size;
    private Paint.FontMetricsInt metrics;
    private char[] charBuf;

    private GameFont(int face, int style, int size) {
        // Order matters: applyStyle derives its typeface from the one applyFace sets, and an
        // unknown face throws before the font registers itself with ActivityHost.
        this.applyFace(face);
        this.applyStyle(style);
        this.setSize(size);
        this.face = face;
        this.style = style;
        this.size = size;
        this.metrics = new Paint.FontMetricsInt();
        this.charBuf = new char[1];
        ActivityHost.register(this);
    }

    private void applyFace(int face) {
        switch (face) {
            case 0:
                this.paint.setTypeface(Typeface.SERIF);
                break;
            case 32:
                this.paint.setTypeface(Typeface.MONOSPACE);
                break;
            case 64:
                this.paint.setTypeface(Typeface.SANS_SERIF);
                break;
            default:
                throw new IllegalArgumentException("Font face is not a known type");
        }
    }

    /**
     * Creates the default (0, 0, 0) on first use and caches it under key 0, so later calls return
     * the same object.
     */
    public static GameFont getDefaultFont() {
        GameFont font = (GameFont) cache.get(0);
        if (font == null) {
            font = new GameFont(0, 0, 0);
            cache.put(0, font);
        }
        return font;
    }

    /**
     * Style bits are 1 for bold, 2 for italic and 4 for underline, and they combine, so 5 gives
     * bold underlined. Style 4 alone sets the underline and leaves the face's typeface unchanged,
     * while style 0 resets it to NORMAL.
     */
    private void applyStyle(int style) {
        Typeface type = this.paint.getTypeface();
        if (style == 0) {
            this.paint.setTypeface(Typeface.create(type, Typeface.NORMAL));
        } else {
            if ((style & 4) == 4) {
                this.paint.setUnderlineText(true);
            }

            boolean bold = (style & 1) == 1;
            boolean italic = (style & 2) == 2;
            if (bold && italic) {
                this.paint.setTypeface(Typeface.create(type, Typeface.BOLD_ITALIC));
            } else if (bold) {
                this.paint.setTypeface(Typeface.create(type, Typeface.BOLD));
            } else if (italic) {
                this.paint.setTypeface(Typeface.create(type, Typeface.ITALIC));
            }

        }
    }

    /**
     * Only single flags have names; combined styles such as 3 appear as STYLE_PLAIN in the
     * description.
     */
    private String styleName(int styleFlags) {
        String styleName;
        switch (styleFlags) {
            case 1:
                styleName = "STYLE_BOLD";
                break;
            case 2:
                styleName = "STYLE_ITALIC";
                break;
            case 4:
                styleName = "STYLE_UNDERLINED";
                break;
            case 0:
            default:
                styleName = "STYLE_PLAIN";
                break;
        }

        return styleName;
    }

    private String sizeName(int sizeCode) {
        String sizeName;
        switch (sizeCode) {
            case 16:
                sizeName = "SIZE_LARGE";
                break;
            case 0:
                sizeName = "SIZE_MEDIUM";
                break;
            case 8:
            default:
                sizeName = "SIZE_SMALL";
                break;
        }

        return sizeName;
    }

    private String faceName(int displayFaceCode) {
        String faceName;
        switch (displayFaceCode) {
            case 32:
                faceName = "FACE_MONOSPACE";
                break;
            case 64:
                faceName = "FACE_PROPORTIONAL";
                break;
            case 0:
            default:
                faceName = "FACE_SYSTEM";
                break;
        }
        return faceName;
    }

    /**
     * Code 8 gives 12 px, 0 gives 16 px and 16 gives 22 px; any other code leaves the Paint's
     * default size, although sizeName reports it as small.
     */
    private void setSize(int s) {
        if (s == 8) {
            this.paint.setTextSize(12);
        } else if (s == 0) {
            this.paint.setTextSize(16);
        } else if (s == 16) {
            this.paint.setTextSize(22);
        }

    }

    /**
     * Rounds the fractional width up, so a string measuring 10.2 px reports 11.
     */
    public int stringWidth(String s) {
        // The advance width, so leading and trailing spaces count too.
        return (int) Math.ceil(this.paint.measureText(s));
    }

    /**
     * Compares only the three codes, so two instances built from the same arguments are equal even
     * though each holds its own Paint.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GameFont) {
            if (((GameFont) obj).face != this.face) {
                return false;
            } else if (((GameFont) obj).style != this.style) {
                return false;
            } else {
                return ((GameFont) obj).size == this.size;
            }
        } else {
            return false;
        }
    }

    /**
     * Android gives the ascent as a negative offset above the baseline, so it is negated here.
     */
    public int getAscent() {
        this.paint.getFontMetricsInt(this.metrics);
        return -this.metrics.ascent;
    }

    /**
     * Example: ascent -15, descent 4 and leading 1 give a line height of 20.
     */
    public int getHeight() {
        this.paint.getFontMetricsInt(this.metrics);
        return this.metrics.descent - this.metrics.ascent + this.metrics.leading;
    }

    protected Paint getPaint() {
        return this.paint;
    }

    /**
     * ORing the codes keeps the hashes of equal fonts equal, while different combinations may
     * share a hash.
     */
    public int hashCode() {
        return this.face | this.style | this.size;
    }

    /**
     * Example: codes (64, 1, 16) give Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
     * Font.SIZE_LARGE).
     */
    public String toString() {
        if (this.description == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Font.getFont(").append("Font.").append(this.faceName(this.face)).append(", ").append("Font.").append(this.styleName(this.style)).append(", ").append("Font.").append(this.sizeName(this.size)).append(")");
            this.description = builder.toString();
        }

        return this.description;
    }
}
