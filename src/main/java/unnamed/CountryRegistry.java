package unnamed;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The countries by two-letter ISO 3166 code and English name, ordered by name. Flags are the images
 * "flag_<code>" in lower case, loaded on first use and cached until reset or clear.
 */
public final class CountryRegistry implements ItemSource {
    private static final CountryRegistry instance = new CountryRegistry();
    private final String[] codes;
    private final String[] names;
    private final Hashtable flags = new Hashtable();

    private CountryRegistry() {
        String[] iso = Locale.getISOCountries();
        final String[] isoNames = new String[iso.length];
        Integer[] order = new Integer[iso.length];
        for (int i = 0; i < iso.length; i++) {
            isoNames[i] = new Locale("", iso[i]).getDisplayCountry(Locale.ENGLISH);
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> isoNames[a].compareTo(isoNames[b]));
        codes = new String[iso.length];
        names = new String[iso.length];
        for (int i = 0; i < iso.length; i++) {
            codes[i] = iso[order[i]];
            names[i] = isoNames[order[i]];
        }
    }

    protected static final CountryRegistry getInstance() {
        return instance;
    }

    /**
     * The position of the code in the list, or -1 when it is unknown.
     */
    protected int getIndex(String code) {
        return Arrays.asList(codes).indexOf(code);
    }

    protected int indexOf(String name) {
        return Arrays.asList(names).indexOf(name);
    }

    protected String getName(String code) {
        int index = getIndex(code);
        return index < 0 ? null : names[index];
    }

    protected String getCode(String name) {
        int index = indexOf(name);
        return index < 0 ? null : codes[index];
    }

    /**
     * A missing image is logged and not cached, as PlatformIcons does.
     */
    protected Image getFlag(String code) {
        if (getIndex(code) < 0) {
            return null;
        }
        Image flag = (Image) flags.get(code);
        if (flag == null) {
            flag = Images.loadImage("flag_" + code.toLowerCase(Locale.ROOT));
            if (flag == null) {
                DebugLog.logError(this, "Missing flag: " + code);
            } else {
                flags.put(code, flag);
            }
        }
        return flag;
    }

    protected void reset() {
        clear();
    }

    protected void clear() {
        flags.clear();
    }

    @Override
    public Image getItem(int index) {
        return getFlag(codes[index]);
    }

    @Override
    public String getLabel(int index) {
        return names[index];
    }

    @Override
    public int getSize() {
        return codes.length;
    }
}
