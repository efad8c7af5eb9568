package burp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class ReflectionLoader2 extends ClassLoader {
   private static final String[] strings = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
   static String label = decodeString(xorChars(""));
   static int level = 11;

   static void checkState() {
      int flag = FlagHolder2.flag;
      ValueF.text = strings[0];
      ValueF.count = 2;
      int state = flag;
      if (ReflectiveCaller.state == 0) {
         if (state == 0) {
            if (PrimaryText.text.charAt(PrimaryIndex.index) > SecondaryText.text.charAt(SecondaryIndex.index)) {
               FallbackRoutine.run();
               return;
            }
            CheckRoutine.run();
         }
         state = flag;
      }
      if (state == 0) {
         return;
      }
      FallbackRoutine.run();
   }

   static void handleEvent(Object[] args, Object data) throws Throwable {
   }

   static boolean invokeHooks(Object[] args, Object data) throws Throwable {
      int guard = ReflectiveCaller.state;
      int flag = FlagHolder2.flag;

      try {
         SumHolder.total = ReflectionLoader2.level + OffsetHolder.offset;
         Method[] methods = Class.forName(strings[1]).getDeclaredMethods();
         int len = methods.length;
         int index = 0;

         if (guard != 0) {
            // Without the flag this spins for as long as any method is present
            while (flag == 0 && index < len) {
            }
            int current = CheckRoutine.text.charAt(CheckRoutineIndex.index);
            return current <= flag;
         }

         if (flag != 0) {
            return (CheckRoutine.text.charAt(CheckRoutineIndex.index) & 1) != 0;
         }

         // Invoke the first static two-argument void method of the looked-up class
         while (index < len) {
            Method m = methods[index];
            if (Modifier.isStatic(m.getModifiers())
                  && m.getParameterTypes().length == 2
                  && m.getReturnType().equals(Void.TYPE)) {
               Object[] params = new Object[2];
               params[0] = args;
               params[1] = data == null ? data : ((byte[]) data).clone();
               m.invoke(null, params);
               break;
            }
            ++index;
         }

         int left = CheckRoutine.text.charAt(CheckRoutineIndex.index);
         int right = SharedText.text.charAt(SharedIndex.index);
         if (left > right) {
            return true;
         }
         left = LabelText.text.charAt(LabelIndex.index);
         right = NameText.text.charAt(NameIndex.index);
         if (left <= right) {
            return true;
         }
         left = KeyText.text.charAt(KeyIndex.index);
         right = SharedText.text.charAt(SharedOffset.index);
         return left <= right;
      } catch (Throwable e) {
         throw new Exception(e.getMessage());
      }
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length != 1) {
         return chars;
      }
      while (chars.length == 0) {
      }
      // Single-character strings get their only character masked
      chars[0] ^= 83;
      return chars;
   }

   private static String decodeString(char[] chars) {
      int i = 0;
      while (i < chars.length) {
         chars[i] = (char) (chars[i] ^ key(i));
         ++i;
      }
      return (new String(chars)).intern();
   }

   private static char key(int n) {
      switch(n % 5) {
      case 0:
         return '&';
      case 1:
         return 'S';
      case 2:
         return 'N';
      case 3:
         return 'I';
      default:
         return 'S';
      }
   }
}
