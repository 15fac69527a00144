/*
 * Stand-in for Restring 5 (dev.b3nedikt.restring:restring): strings replaced at run time. Strings
 * put for a locale are kept in the shared preferences file "dev.b3nedikt.restring.Restring_Strings_"
 * + language, keyed by resource entry name; a context from wrapContext answers getString/getText
 * with them for the current locale and falls back to the app's own resources.
 */
package dev.b3nedikt.restring;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Locale;
import java.util.Map;

public final class Restring {
    private static Context appContext;
    private static Locale locale = Locale.getDefault();

    private Restring() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public static void putStrings(Locale forLocale, Map<String, CharSequence> strings) {
        SharedPreferences.Editor editor = prefs(appContext, forLocale).edit();
        for (Map.Entry<String, CharSequence> e : strings.entrySet()) {
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
    }

    public static Context wrapContext(Context base) {
        return new ContextWrapper(base) {
            private Resources resources;

            @Override
            public Resources getResources() {
                if (resources == null) resources = new RestringResources(getBaseContext(), super.getResources());
                return resources;
            }
        };
    }

    private static SharedPreferences prefs(Context context, Locale forLocale) {
        return context.getSharedPreferences("dev.b3nedikt.restring.Restring_Strings_" + forLocale.getLanguage(), Context.MODE_PRIVATE);
    }

    private static final class RestringResources extends Resources {
        private final Context context;

        @SuppressWarnings("deprecation")
        RestringResources(Context context, Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            this.context = context;
            try { // this constructor takes the system class loader; drawables (e.g. ProgressBar's) need base's
                java.lang.reflect.Field f = Resources.class.getDeclaredField("mClassLoader");
                f.setAccessible(true);
                f.set(this, f.get(base));
            } catch (ReflectiveOperationException ignored) {
            }
        }

        private CharSequence stored(int id) {
            try {
                return prefs(context, locale).getString(getResourceEntryName(id), null);
            } catch (NotFoundException e) {
                return null;
            }
        }

        /**
         * Only getText goes to stored strings here; the library also replaces plurals and string
         * arrays.
         */
        @Override
        public CharSequence getText(int id) {
            CharSequence s = stored(id);
            return s != null ? s : super.getText(id);
        }

        @Override
        public CharSequence getText(int id, CharSequence def) {
            CharSequence s = stored(id);
            return s != null ? s : super.getText(id, def);
        }
    }
}
