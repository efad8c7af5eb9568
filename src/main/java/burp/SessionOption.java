/*
 * Defines an option type whose type, kind and flag values are fixed and whose name, title and
 * description come from a string table decoded once at class load. The public constructor stores a
 * mode and two filter messages and clears the data. The read method builds an empty instance
 * through the private constructor and lets the base class fill it from a data source.
 */
package burp;

import java.io.IOException;

public class SessionOption extends BaseOption {
   /**
    * Index 0 holds the title, 1 the description and 2 the name.
    */
   private static final String[] strings = new String[]{decode(""), decode(""), decode("")};

   private SessionOption() {
   }

   public SessionOption(BaseRequest request, byte mode, IssueMessage first, IssueMessage second) {
      super(request);
      this.mode = mode;
      this.filters.add(first);
      this.filters.add(second);
      this.data = null;
   }

   public String getName() {
      return strings[2];
   }

   @Override
   public byte getType() {
      return 1;
   }

   @Override
   public byte getKind() {
      return 2;
   }

   public String getTitle() {
      return strings[0];
   }

   public String getDescription() {
      return strings[1];
   }

   @Override
   public int getFlags() {
      return 4194560;
   }

   static SessionOption read(DataSource reader) throws IOException {
      SessionOption option = new SessionOption();
      BaseOption.readInto(reader, option);
      return option;
   }

   // XORs every character with a repeating five-value key
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int i = 0;
      while(i < chars.length) {
         int key;
         switch(i % 5) {
         case 0:
            key = 46;
            break;
         case 1:
            key = 48;
            break;
         case 2:
            key = 33;
            break;
         case 3:
            key = 126;
            break;
         default:
            key = 13;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      return (new String(chars)).intern();
   }
}
