/*
 * Builds display text for one timed entry: it formats the stored timestamp against the current
 * date, renders the span as count units, describes the entry type, and converts the entry to and
 * from a string form. The constructor derives spanMillis from count and unitMillis, so unit must
 * be 0 to 2. All text and date patterns come from static tables built once at class load, with
 * each literal passed through toXorChars and then xorToString. The parse method reads fields in
 * the order serialize writes them, and it returns null on any failure.
 */
package burp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class TimeAgo {
   long timestamp;
   byte unit;
   int count;
   long spanMillis;
   byte type;
   String text;
   boolean extra;
   byte kind;
   private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};
   private static final DateFormat timeFormat = new SimpleDateFormat(strings[17], Locale.US);
   private static final DateFormat dayFormat = new SimpleDateFormat(strings[16], Locale.US);
   private static final DateFormat dateFormat = new SimpleDateFormat(strings[15], Locale.US);
   /**
    * Milliseconds for a minute, an hour and a day, indexed by unit; for example, unit 1 with count
    * 3 gives 3 × 3600000 = 10800000.
    */
   static final long[] unitMillis = new long[]{60000L, 3600000L, 86400000L};
   static final String[] labels = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), strings[10]};

   TimeAgo(long timestamp, byte unit, int count, byte type, String text, boolean extra, byte kind) {
      this.timestamp = timestamp;
      this.unit = unit;
      this.count = count;
      // The cast to long comes before the multiply, which keeps large counts from overflowing int;
      // a unit outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
      this.spanMillis = (long)count * unitMillis[unit];
      this.type = type;
      this.text = text;
      this.extra = extra;
      this.kind = kind;
   }

   /**
    * Uses the same day of the same year for timeFormat, another day in the current year for
    * dayFormat, and any other year for dateFormat, all in the default time zone.
    */
   public String formatTimestamp() {
      Calendar today = Calendar.getInstance();
      Calendar date = Calendar.getInstance();
      date.setTime(new Date(this.timestamp));
      if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
         return today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR) ? timeFormat.format(date.getTime()) : dayFormat.format(date.getTime());
      } else {
         return dateFormat.format(date.getTime());
      }
   }

   public String formatSpan() {
      // A count of 0 yields empty text whatever the unit.
      if (this.spanMillis == 0L) {
         return "";
      } else {
         switch(this.unit) {
         case 0:
            // A count of 1 takes one fixed string; otherwise it is prefix + count + a suffix for
            // the unit, so count 5 with unit 0 gives strings[6] + "5" + strings[3].
            return this.count == 1 ? strings[4] : strings[6] + this.count + strings[3];
         case 1:
            return this.count == 1 ? strings[5] : strings[6] + this.count + strings[2];
         case 2:
            return this.count == 1 ? strings[0] : strings[6] + this.count + strings[1];
         default:
            return "";
         }
      }
   }

   public String describeType() {
      // Only types 0 and 3 append text, type 6 adds strings[14] when extra is set, and any other
      // type returns empty text.
      switch(this.type) {
      case 0:
         return strings[12] + this.text;
      case 1:
         return strings[13];
      case 2:
         return strings[8];
      case 3:
         return strings[7] + this.text;
      case 4:
         return strings[11];
      case 5:
         return strings[9];
      case 6:
         return strings[10] + (this.extra ? strings[14] : "");
      default:
         return "";
      }
   }

   String serialize() {
      // Field order: timestamp, unit, count, type, text length, text, kind, extra, which is the
      // order parse reads them back in.
      return this.timestamp + "" + this.unit + "" + this.count + "" + this.type + "" + this.text.length() + "" + this.text + this.kind + "" + (this.extra ? "" : "");
   }

   // Reads the fields written by serialize(); fields are separated by '.' (46).
   static TimeAgo parse(String serialized) {
      try {
         int pos = 0;
         long timestamp = parseLongField(serialized, pos);
         // The indexOf call finds the delimiter ending the field just read, and adding 1 steps
         // past it.
         pos = serialized.indexOf(46, pos) + 1;
         byte unit = (byte)parseIntField(serialized, pos);
         pos = serialized.indexOf(46, pos) + 1;
         int count = parseIntField(serialized, pos);
         pos = serialized.indexOf(46, pos) + 1;
         byte type = (byte)parseIntField(serialized, pos);
         pos = serialized.indexOf(46, pos) + 1;
         int textLen = parseIntField(serialized, pos);
         pos = serialized.indexOf(46, pos) + 1;
         // Text is taken by its length, so it may contain '.', and pos then lands straight on kind
         // with no delimiter to skip.
         String text = serialized.substring(pos, pos + textLen);
         pos += textLen;
         byte kind = (byte)parseIntField(serialized, pos);
         pos = serialized.indexOf(46, pos) + 1;
         boolean extra = false;
         // The extra flag is optional; if it is absent it stays false, and only '1' counts as
         // true.
         if (serialized.length() > pos) {
            extra = serialized.charAt(pos) == '1';
         }

         return new TimeAgo(timestamp, unit, count, type, text, extra, kind);
      } catch (Exception e) {
         return null;
      }
   }

   static int parseIntField(String s, int pos) {
      // A field runs from pos to the next '.', and with no '.' left end is -1, so substring throws
      // and parse returns null.
      int end = s.indexOf(46, pos);
      return Integer.parseInt(s.substring(pos, end));
   }

   static long parseLongField(String s, int pos) {
      int end = s.indexOf(46, pos);
      return Long.parseLong(s.substring(pos, end));
   }

   // First decoding step: a single-character string has its character XORed with 11.
   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      int len;

      // Any length other than one returns the array unchanged, so only single-character input
      // reaches the XOR below.
      do {
         len = chars.length;
         if (len != 1) {
            return chars;
         }
      } while (len == 0);

      chars[0] = (char)(chars[0] ^ 11);
      return chars;
   }

   // Second decoding step: XORs each character with a key cycling over five values.
   private static String xorToString(char[] chars) {
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         // For example, i = 7 gives slot 2 and key 16, and i = 5 wraps to slot 0 and key 46.
         int slot = i % 5;
         byte key;
         if (slot == 0) {
            key = 46;
         } else if (slot == 1) {
            key = 28;
         } else if (slot == 2) {
            key = 16;
         } else if (slot == 3) {
            key = 20;
         } else {
            key = 11;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      // Interning returns the shared canonical instance of the decoded text.
      return (new String(chars)).intern();
   }
}
