/*
 * Turns a platform display name into its icon by mapping the name to a short key through a fixed
 * table and loading the image named platform_ plus that key, caching each image found. Unknown
 * names give null without loading. Images that fail to load are logged and not cached, so each
 * later request tries again; clear empties the cache.
 */
package unnamed;

import java.util.Hashtable;

public final class PlatformIcons {
    private static final PlatformIcons instance = new PlatformIcons();
    private static final String[][] PLATFORM_TABLE = new String[][] {{"ios", "iOS"}, {"android", "Android"}, {"j2me", "J2ME"}, {"fb", "Facebook"}, {"web", "Web"}};
    private final Hashtable cache = new Hashtable();

    private PlatformIcons() {
    }

    private String keyForDisplayName(String platform) {
        for(int idx = 0; idx < PLATFORM_TABLE.length; ++idx) {
            // Matching is exact and case-sensitive against the display column, so Android gives
            // platform_android.
            if(PLATFORM_TABLE[idx][1].equals(platform)) {
                return PLATFORM_TABLE[idx][0];
            }
        }

        return null;
    }

    protected static final PlatformIcons getInstance() {
        return instance;
    }

    protected void clear() {
        this.cache.clear();
    }

    protected Image getPlatformIcon(String platform) {
        String key = this.keyForDisplayName(platform);
        return key != null?this.loadIcon("platform_" + key):null;
    }

    protected Image loadIcon(String key) {
        Image image = null;
        if(this.cache.containsKey(key)) {
            image = (Image)this.cache.get(key);
        } else {
            image = Images.loadImage(key);
            if(image == null) {
                DebugLog.logError(this, "Missing platform icon: " + key);
            } else {
                this.cache.put(key, image);
            }
        }

        return image;
    }
}
