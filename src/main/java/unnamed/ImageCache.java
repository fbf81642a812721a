/*
 * Loads images from resources once per path and keeps them in a static table. Later loads of the
 * same path return the same image until unloadImage drops it.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static Hashtable imageCache = new Hashtable();
    
    private ImageCache() {
    }
    
    public static Image loadImage(String filename) {
    	System.out.println("Loading: " + filename + " free memory: " + Runtime.getRuntime().freeMemory());
        if (!imageCache.containsKey(filename)) {
            try {
                Image image = Image.createImage(filename);
                imageCache.put(filename, image);
                Runtime.getRuntime().gc();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("failed to load: " + filename);
            }
        }
        // A failed load stores nothing, so this returns null and the next call for that path tries
        // again.
        return (Image) imageCache.get(filename);
    }

    public static void unloadImage(String filename) {
    	long free = Runtime.getRuntime().freeMemory();
        imageCache.remove(filename);
        Runtime.getRuntime().gc();
        System.out.println("Before: " + free + "; After: " + Runtime.getRuntime().freeMemory());
    }
}
