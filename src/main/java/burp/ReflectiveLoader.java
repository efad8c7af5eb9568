package burp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class ReflectiveLoader extends ClassLoader {
   private static final String[] reflectNames;
   static int limit;
   static String label;

   static void start() {
      int flag = FlagHolder2.flag;
      StartupState.text = reflectNames[0];
      StartupState.index = 16;
      int state = flag;
      if (ReflectiveCaller.flag == 0) {
         if (state == 0) {
            if (StartupState.text.charAt(StartupState.index) > StartupState.text.charAt(StartupState.index)) {
               AlternateRoutine.run();
               return;
            }

            PrimaryRoutine.run();
         }

         state = flag;
      }

      if (state == 0) {
         return;
      }

      AlternateRoutine.run();
   }

   // Invokes the first static two-argument void method of the looked-up class; the flags are normally zero.
   static boolean invokeMatching(Object[] args, Object payload) throws Throwable {
      int callerFlag = ReflectiveCaller.flag;
      int flag = FlagHolder2.flag;
      try {
         SystemTrap.sum = SpinHelper.limit + CtxWinInfo.offset;
         Method[] methods = Class.forName(reflectNames[1]).getDeclaredMethods();
         int count = methods.length;
         int index = 0;
         int left;
         int right;

         while(true) {
            String text;
            int position;
            secondCheck: {
               firstCompare: {
                  firstRight: {
                     scan: {
                        if (index < count) {
                           Method method = methods[index];
                           int state = flag;
                           if (callerFlag == 0) {
                              if (state == 0) {
                                 left = Modifier.isStatic(method.getModifiers()) ? 1 : 0;
                                 right = flag;
                                 if (callerFlag != 0) {
                                    break firstCompare;
                                 }

                                 if (right != 0) {
                                    break firstRight;
                                 }

                                 skip: {
                                    if (left != 0) {
                                       int paramCount = method.getParameterTypes().length;
                                       int expected = flag;
                                       Method target;
                                       resolved: {
                                          checkReturn: {
                                             if (callerFlag == 0) {
                                                if (expected != 0) {
                                                   break checkReturn;
                                                }

                                                expected = 2;
                                             }

                                             if (paramCount != expected) {
                                                break skip;
                                             }

                                             target = method;
                                             if (flag != 0) {
                                                break resolved;
                                             }

                                             paramCount = target.getReturnType().equals(void.class) ? 1 : 0;
                                          }

                                          if (paramCount == 0) {
                                             break skip;
                                          }

                                          target = method;
                                       }

                                       Object[] callArgs = new Object[2];
                                       callArgs[0] = args;
                                       Object source = payload;
                                       Object copy;
                                       if (flag == 0) {
                                          if (source == null) {
                                             copy = payload;
                                          } else {
                                             source = payload;
                                             copy = ((byte[])source).clone();
                                          }
                                       } else {
                                          copy = ((byte[])source).clone();
                                       }

                                       callArgs[1] = copy;
                                       target.invoke((Object)null, callArgs);
                                       if (flag == 0) {
                                          break scan;
                                       }
                                    }
                                 }

                                 ++index;
                              }

                              state = flag;
                           }

                           if (state == 0) {
                              continue;
                           }
                        }
                     }

                     text = FirstText.text;
                     position = SpinHelper.limit;
                     if (callerFlag != 0) {
                        break secondCheck;
                     }

                     left = text.charAt(position);
                  }

                  right = flag;
               }

               if (callerFlag == 0) {
                  if (right != 0) {
                     return (left & 1) != 0;
                  }

                  right = CompareText.text.charAt(FirstIndex.index);
               }

               if (callerFlag != 0) {
                  break;
               }

               if (left > right) {
                  return true;
               }

               text = SecondText.text;
               position = SecondIndex.index;
            }

            left = text.charAt(position);
            right = flag;
            break;
         }

         if (callerFlag == 0) {
            if (right != 0) {
               return (left & 1) != 0;
            }

            right = CompareText.text.charAt(CompareIndex.index);
         }

         if (callerFlag == 0) {
            if (left > right) {
               return true;
            }

            left = ThirdText.text.charAt(ThirdIndex.index);
            right = flag;
         }

         if (callerFlag == 0) {
            if (right != 0) {
               return (left & 1) != 0;
            }

            right = LastText.text.charAt(LastIndex.index);
         }

         if (left <= right) {
            return false;
         }

         return true;
      } catch (Throwable error) {
         throw new Exception(error.getMessage());
      }
   }

   static void placeholder(Object[] args, Object payload) throws Throwable {
   }

   private static char[] xorChars(String text) {
      char[] chars = text.toCharArray();
      int length;
      do {
         length = chars.length;
         if (length != 1) {
            return chars;
         }
      } while (length == 0);

      chars[0] = (char)(79 ^ chars[0]);
      return chars;
   }

   private static String decodeString(char[] chars) {
      char[] buffer = chars;
      boolean checkDone = chars.length != 1;
      int index = 0;

      while(true) {
         if (checkDone) {
            int position = index;
            int length = buffer.length;
            if (position >= length) {
               return (new String(buffer)).intern();
            }

            checkDone = false;
         } else {
            char[] target = buffer;
            int slot = index;

            while(true) {
               int current = target[slot];
               char key;
               switch(index % 5) {
               case 0:
                  key = '=';
                  break;
               case 1:
                  key = '\u0001';
                  break;
               case 2:
                  key = 'M';
                  break;
               case 3:
                  key = 'L';
                  break;
               default:
                  key = 'O';
               }

               target[slot] = (char)(current ^ key);
               ++index;
               if (buffer.length != 0) {
                  checkDone = true;
                  break;
               }

               target = buffer;
               slot = index;
            }
         }
      }
   }

   static {
      reflectNames = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
      limit = 10;
      label = decodeString(xorChars(""));
   }
}
