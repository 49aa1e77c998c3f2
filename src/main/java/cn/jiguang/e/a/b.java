/*
 * Abstract named key-value store that keeps values both in an in-memory ShareValues and in a
 * SharedPreferences file of the same name, with a static registry for finding stores by that name.
 * Each call takes a flag int: bit 1 selects the in-memory values and bit 2 the preferences. With
 * neither bit set, reads hand back the given default and writes report false. The get and put
 * paths first go through the service returned by a.b(), passing the store name. They fall back to
 * local reading or writing when there is no service or it throws RemoteException.
 */
package cn.jiguang.e.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.jiguang.android.ShareValues;
import cn.jiguang.c.d;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class b {
   private static final String[] z;
   /**
    * Registry of stores keyed by their name; a(b) fills it and e(String) reads it.
    */
   private static Map<String, b> b;
   private final String c;
   /**
    * In-memory copy of the values, consulted before the preferences on local reads.
    */
   protected final ShareValues a_4;
   private SharedPreferences d_2;

   // XOR-decodes the string table once at class load
   static {
      String[] strs = new String[]{"", "", "", "", "", "", ""};

      for(int m = 0; m < strs.length; m++) {
         char[] cs = strs[m].toCharArray();

         for(int k = 0; k < cs.length; ++k) {
            char plain = cs[k];
            int key;
            switch(k % 5) {
            case 0:
               key = 84;
               break;
            case 1:
               key = 57;
               break;
            case 2:
               key = 103;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 105;
            }

            cs[k] = (char)(key ^ plain);
         }

         strs[m] = new String(cs).intern();
      }

      z = strs;
      b = new HashMap<>(2);
   }

   /**
    * The name given here is used both as the preferences file name and as the registry key.
    */
   protected b(Context context, String str) {
      this.c = str;
      this.a_4 = new ShareValues();
      this.d_2 = context.getSharedPreferences(str, 0);
   }

   /**
    * A later store registered under the same name replaces the earlier one; null is ignored.
    */
   public static void a(b store) {
      if(null != store) {
         b.put(store.c, store);
      }

   }

   // true when neither the in-memory values (1) nor the preferences (2) are requested
   private static boolean a(int i) {
      return (i & 3) == 0;
   }

   /**
    * True only when every bit of j is set in i, e.g. i = 3, j = 2 gives 3 & 2 = 2, so true.
    */
   private static boolean a(int i, int j) {
      return (i & j) == j;
   }

   /**
    * Yields null for an empty name or a name never registered.
    */
   public static b e(String str) {
      return !TextUtils.isEmpty(str) && null != b ? b.get(str) : null;
   }

   private void e(ShareValues shareValues, int i) {
      if(a(i, 1)) {
         this.a_4.a(shareValues, true);
         d.a(z[2], z[5] + shareValues);
      }

   }

   /**
    * Wraps the single key and its default in a ShareValues, runs it through d and pulls the key
    * back out, passing the default along.
    */
   public final <T extends Serializable> T b(String str, T obj, int i) {
      return !a(i) ? this.d(new ShareValues().b(str, obj), i).a(str, obj) : obj;
   }

   /**
    * Local write: memory when bit 1 is set, preferences when bit 2 is set; with only bit 1 (i = 1)
    * it returns true without touching the file.
    */
   public final boolean a(ShareValues shareValues, int i) {
      if(null != shareValues && !a(i)) {
         this.e(shareValues, i);
         if(a(i, 2)) {
            d.a(z[2], z[6] + shareValues);
            return shareValues.a(this.d_2, true);
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   public final <T extends Serializable> boolean a(String str, T obj, int i) {
      return a(i) ? false : this.b(new ShareValues().b(str, obj), i);
   }

   /**
    * Remote write; when the service is absent or fails, the values are still written locally, yet
    * the call returns false.
    */
   public final boolean b(ShareValues shareValues, int i) {
      cn.jiguang.android.a remoteService = a.b();
      if(null != remoteService) {
         try {
            return remoteService.a(this.c, shareValues, true, i);
         } catch (RemoteException e) {
            d.g(z[2], z[0] + e.getMessage());
         }
      } else {
         d.g(z[2], z[1] + shareValues);
      }

      this.a(shareValues, i);
      return false;
   }

   /**
    * Local read: a copy of the request is filled from memory when bit 1 is set, and returned at
    * once if result.b() holds, skipping the preferences. Otherwise the preferences are read, the
    * outcome is merged onto a fresh copy of the request, and it is cached in memory.
    */
   public final ShareValues c(ShareValues shareValues, int i) {
      if(null != shareValues && !a(i)) {
         ShareValues result = (new ShareValues(shareValues)).a();
         if(a(i, 1)) {
            result = result.a(this.a_4);
            if(result.b()) {
               d.a(z[2], z[4] + result);
               return result;
            }
         }

         if(a(i, 2)) {
            result = result.a(this.d_2);
         }

         result = (new ShareValues(shareValues)).a(result, false);
         this.e(result, i);
         return result;
      } else {
         return shareValues;
      }
   }

   /**
    * A null request skips the service, and c then returns it unchanged.
    */
   public final ShareValues d(ShareValues shareValues, int i) {
      cn.jiguang.android.a remoteService = a.b();
      if(null != remoteService && null != shareValues) {
         try {
            return remoteService.a(this.c, shareValues, i);
         } catch (RemoteException e) {
            d.g(z[2], z[3] + e.getMessage());
         }
      }

      return this.c(shareValues, i);
   }

   /**
    * Rebinds to the preferences file from a new context and reloads the in-memory values from it;
    * on API 11 and up the file is first opened with mode flag 4.
    */
   public final void c(Context context) {
      if(null != context) {
         if(Build.VERSION.SDK_INT >= 11) {
            context.getSharedPreferences(this.c, 4);
         }

         this.d_2 = context.getSharedPreferences(this.c, 0);
         this.a_4.a(this.d_2);
      }

   }
}
