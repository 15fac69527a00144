/*
 * Loads the three bundled icon fonts as Typefaces and keeps each one in a static Hashtable for the
 * life of the process, so later calls with the same name return the same instance. The public path
 * constants serve only as cache keys and switch labels; the fonts themselves come from font
 * resources through ResourcesCompat. Each Hashtable get and put is synchronized, but the check and
 * the load are separate steps, so two threads can both load a font and the later put wins.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.tormevel.flexsummary.R;

import java.util.Hashtable;

public class FontCache {

        public static final String FA_FONT_REGULAR = "fonts/font_awesome_pro_regular_400.otf";
        public static final String FA_FONT_SOLID = "fonts/font_awesome_pro_solid_900.otf";
        public static final String FA_FONT_BRANDS = "fonts/font_awesome_duotone_solid_900.otf";

        private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

        public static Typeface get(Context ctx, String name) {

            Typeface tf = fontCache.get(name);
            if(tf == null) {
                try {
                    switch(name){


                        case FA_FONT_REGULAR:
                            tf = ResourcesCompat.getFont(ctx, R.font.font_awesome_pro_regular_400);
                            break;
                        case FA_FONT_SOLID:
                            tf = ResourcesCompat.getFont(ctx, R.font.font_awesome_pro_solid_900);
                            break;
                        case FA_FONT_BRANDS:
                            tf = ResourcesCompat.getFont(ctx, R.font.font_awesome_duotone_solid_900);
                            break;
                    }
                }
                catch (Exception e) {
                    // A loading failure returns null without caching anything, so the next call
                    // tries again.
                    return null;
                }
                fontCache.put(name, tf);
            }
            return tf;
        }
    }
