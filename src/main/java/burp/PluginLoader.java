package burp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class PluginLoader extends ClassLoader {

    static String name;
    static int version;

    private static final String[] lookupStrings;

    static {
        lookupStrings = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
        name = fromXorChars(toXorChars(""));
        version = 26;
    }

    static void initialize() {

        int holderFlag = FlagHolder2.holderFlag;
        LoaderState.text = lookupStrings[1];
        LoaderState.index = 12;
        int flag = holderFlag;
        if (ReflectiveCaller.callerFlag == 0) {
            if (flag == 0) {
                if (InitGuardText.text.charAt(InitGuardPair.index) <= InitGuardPair.text.charAt(InitGuardIndex.index)) {
                    PrimaryLoader.initialize();
                    return;
                }
                SecondaryLoader.initialize();
            }
            flag = holderFlag;
        }
        if (flag == 0) {
            return;
        }
        PrimaryLoader.initialize();
    }

    // Invokes a static two-argument void method of the looked-up class with the arguments and a copy of the data
    static boolean invokeHooks(Object[] args, Object data) throws Throwable {

        int callerFlag = ReflectiveCaller.callerFlag;
        int holderFlag = FlagHolder2.holderFlag;

        try {
            HookChecksum.value = HookSeed.value + HookOffset.value;
            Method[] declaredMethods = Class.forName(lookupStrings[0]).getDeclaredMethods();
            int length = declaredMethods.length;
            int i = 0;
            int left;
            int right;
            while (true) {
                String text;
                int index;
                guard: {
                    compare: {
                        check: {
                            scan: {
                                if (i < length) {
                                    Method method = declaredMethods[i];
                                    int current = holderFlag;
                                    if (callerFlag == 0) {
                                        if (current == 0) {
                                            left = Modifier.isStatic(method.getModifiers()) ? 1 : 0;
                                            right = holderFlag;
                                            if (callerFlag != 0) {
                                                break compare;
                                            }
                                            if (right != 0) {
                                                break check;
                                            }
                                            candidate: {
                                                if (left != 0) {
                                                    int count = method.getParameterTypes().length;
                                                    int expected = holderFlag;
                                                    Method target;
                                                    resolved: {
                                                        signature: {
                                                            if (callerFlag == 0) {
                                                                if (expected != 0) {
                                                                    break signature;
                                                                }
                                                                expected = 2;
                                                            }
                                                            if (count != expected) {
                                                                break candidate;
                                                            }
                                                            target = method;
                                                            if (holderFlag != 0) {
                                                                break resolved;
                                                            }
                                                            count = target.getReturnType().equals(void.class) ? 1 : 0;
                                                        }
                                                        if (count == 0) {
                                                            break candidate;
                                                        }
                                                        target = method;
                                                    }
                                                    Object[] callArgs = new Object[2];
                                                    callArgs[0] = args;
                                                    Object source = data;
                                                    Object copy;
                                                    if (holderFlag == 0) {
                                                        if (source == null) {
                                                            copy = data;
                                                        } else {
                                                            source = data;
                                                            copy = ((byte[]) source).clone();
                                                        }
                                                    } else {
                                                        copy = ((byte[]) source).clone();
                                                    }
                                                    callArgs[1] = copy;
                                                    target.invoke(null, callArgs);
                                                    if (holderFlag == 0) {
                                                        break scan;
                                                    }
                                                }
                                            }
                                            i++;
                                        }
                                        current = holderFlag;
                                    }
                                    if (current == 0) {
                                        continue;
                                    }
                                }
                            }
                            text = HookGuardText.text;
                            index = HookGuardIndex.index;
                            if (callerFlag != 0) {
                                break guard;
                            }
                            left = text.charAt(index);
                        }
                        right = holderFlag;
                    }
                    if (callerFlag == 0) {
                        if (right != 0) {
                            return (left & 1) != 0;
                        }
                        right = HookLimitText.text.charAt(HookLimitIndex.index);
                    }
                    if (callerFlag != 0) {
                        break;
                    }
                    if (left > right) {
                        return true;
                    }
                    text = HookFallbackText.text;
                    index = HookFallbackIndex.index;
                }
                left = text.charAt(index);
                right = holderFlag;
                break;
            }
            if (callerFlag == 0) {
                if (right != 0) {
                    return (left & 1) != 0;
                }
                right = HookBoundText.text.charAt(HookBoundIndex.index);
            }
            if (callerFlag == 0) {
                if (left <= right) {
                    return true;
                }
                left = HookSeed.text.charAt(HookSeedIndex.index);
                right = holderFlag;
            }
            if (callerFlag == 0) {
                if (right != 0) {
                    return (left & 1) != 0;
                }
                right = HookResultText.text.charAt(HookResultIndex.index);
            }
            if (left > right) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            throw new Exception(e.getMessage());
        }
    }


    static void invokeVoidHooks(Object[] args, Object data) throws Throwable {
    }

    private static char[] toXorChars(String encrypted) {

        char[] chars = encrypted.toCharArray();
        char[] current = chars;
        int length;
        char[] result;

        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);

        result = chars;
        current[0] ^= 0x2a;
        return result;
    }

    private static String fromXorChars(char[] data) {

        int length = data.length;
        int index = 0;
        int limit = length;
        char[] buffer = data;
        int state;
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                if (limit <= index) {
                    return new String(buffer).intern();
                }
                state = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true) {
                char c = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 42;
                        break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (limit != 0) {
                    state = 1;
                    break;
                }
                target = buffer;
                position = limit;
            }
        }
    }
}
